package com.alsadex.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.util.zip.GZIPInputStream;

import com.alsadex.libs.compressors.bzip2.Bzip2InputStream;

public class StreamUtils {

	/**
	 * Copy an inputStream to an outputStream
	 * @param fis inputStream
	 * @param fos outputStream
	 * @throws IOException on a read or write failure, the copy then ended partway
	 */
	public static void copyStream(InputStream fis, OutputStream fos) throws IOException {
		// Neither stream is closed here.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = fis.read(buffer, 0, buffer.length)) != -1) {				
			fos.write(buffer, 0, read);
		}
	}
	
	/**
	 * Read inputStream and return to string, then close it
	 * @param is
	 * @return The read content
	 */
	public static String readToString(InputStream is) {
		byte[] buffer = new byte[512];
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		int read;
		try {
			// Stops when read returns 0 or less. The bytes are collected first and decoded once
			// with the platform charset.
			while ((read = is.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return out.toString();
	}
	
	/**
	 * Reads the whole stream as UTF-8 and closes it; a read error is thrown.
	 */
	public static String readUtf8(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = is.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return out.toString("UTF-8");
		} finally {
			is.close();
		}
	}

	/**
	 * Close cleanly inputstream
	 * @param stream
	 */
	public static void closeQuietly(InputStream stream) {
		if (stream == null)
			return;

		try {
			stream.close();
		} catch (IOException e) {
		}
	}
	
	/**
	 * Close cleanly outputstream
	 * @param stream
	 */
	public static void closeQuietly(OutputStream stream) {
		if (stream == null)
			return;

		try {
			stream.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Wrap the specified InputStream in a decompressing InputStream if need be. The currently supported formats are:
	 * <ul>
	 *   <li>bzip2
	 *   <li>gzip
	 * </ul>
	 *  
	 * @param in
	 * @return The wrapped stream
	 * @throws IOException
	 */
	public static InputStream wrapDecompressing(InputStream in) throws IOException {
		InputStream is;
		PushbackInputStream pis;
		
		// Wraps in a PushbackInputStream (take two bytes to identify the format)
		if (in instanceof PushbackInputStream) {
			is = pis = (PushbackInputStream) in;
		} else {
			is = pis = new PushbackInputStream(in, 2);
		}
	
		// Read the format signature
		byte[] signature = new byte[2];
		// Reads up to 2 bytes; only the bytes actually read are pushed back.
		int count = 0;
		int r;
		while (count < signature.length && (r = pis.read(signature, count, signature.length - count)) != -1) {
			count += r;
		}
		// The signature is pushed back so the decompressor, or the caller, still sees the stream
		// from its first byte.
		if (count > 0) {
			pis.unread(signature, 0, count);
		}

		// gzip format
		if (   (signature[0] == (byte) (GZIPInputStream.GZIP_MAGIC))
			&& (signature[1] == (byte) (GZIPInputStream.GZIP_MAGIC >> 8))) {
			is = new GZIPInputStream(is);
		
		// bzip2 format
		} else if (   (signature[0] == (byte) ('B'))
				   && (signature[1] == (byte) ('Z'))) {
			is = new Bzip2InputStream(is);
		}
		
		// If neither signature matches, the pushback stream is returned undecompressed.
		return is;
	}
}

package com.alsadex.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes, base64 and the AES exchanged with the event platform's server.
 */
public class CryptoUtils {

	/**
	 * System property holding the AES key shared with the server: its UTF-8 bytes are the key, so
	 * it must be 16, 24 or 32 bytes long. Default {@value #DEFAULT_AES_KEY}. The server that the
	 * app talks to on this machine (stubs/) reads the same property.
	 */
	public static final String AES_KEY_PROPERTY = "alsadex.crypto.aesKey";
	public static final String DEFAULT_AES_KEY = "local-aes-key-16";

	/**
	 * System property holding the value sent in the "Api-Key" header (see {@link #buildKey()}).
	 * Default {@value #DEFAULT_API_KEY}. The server that the app talks to on this machine (stubs/)
	 * reads the same property.
	 */
	public static final String API_KEY_PROPERTY = "alsadex.api.key";
	public static final String DEFAULT_API_KEY = "local-api-key";

	private static final String UTF8 = "UTF-8";

	/**
	 * Lower-case hexadecimal MD5 of the UTF-8 bytes of value.
	 */
	public static String md5(String value) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// A null value throws NullPointerException.
			byte[] hash = digest.digest(value.getBytes(UTF8));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// The mask stops negative bytes from being sign-extended, so each byte gives
				// exactly two digits: -1 gives "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			// The JVM always offers MD5 and UTF-8, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Base64 of the UTF-8 bytes of value, on one line.
	 */
	public static String base64Encode(String value) {
		try {
			// NO_WRAP keeps the text on one line, so it can sit in a header.
			return Base64.encodeToString(value.getBytes(UTF8), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Encrypts the UTF-8 bytes of value with {@link AesUtils} (AES/CBC/PKCS5Padding, a random IV
	 * written before the ciphertext) under the key of {@link #AES_KEY_PROPERTY}, and returns the
	 * result in URL-safe base64 on one line. {@link #aesDecrypt(String)} reverses it.
	 */
	public static String aesEncrypt(String value) {
		try {
			// The IV is random, so the same value gives a different text on each call.
			byte[] encrypted = AesUtils.encrypt(aesKey(), value.getBytes(UTF8));
			// URL_SAFE writes '-' and '_' instead of '+' and '/', so the text can sit in a URL;
			// decoding must use the same flags.
			return Base64.encodeToString(encrypted, Base64.URL_SAFE | Base64.NO_WRAP);
		} catch (GeneralSecurityException | UnsupportedEncodingException e) {
			throw new IllegalStateException("Cannot encrypt in AES", e);
		}
	}

	/**
	 * Reverses {@link #aesEncrypt(String)}: URL-safe base64, then AES under the key of
	 * {@link #AES_KEY_PROPERTY}, then UTF-8.
	 *
	 * @throws IllegalArgumentException when value is not such a text under this key
	 */
	public static String aesDecrypt(String value) {
		try {
			// Text that is not base64 makes Base64.decode throw IllegalArgumentException itself.
			byte[] encrypted = Base64.decode(value, Base64.URL_SAFE | Base64.NO_WRAP);
			return new String(AesUtils.decrypt(aesKey(), encrypted), UTF8);
		} catch (GeneralSecurityException | UnsupportedEncodingException e) {
			// Wrong key, wrong padding or a cut text all end here.
			throw new IllegalArgumentException("Cannot decrypt in AES", e);
		}
	}

	/**
	 * The value of the "Api-Key" header sent with the server's requests: the system property
	 * {@link #API_KEY_PROPERTY}, default {@value #DEFAULT_API_KEY}.
	 */
	public static String buildKey() {
		// Read on every call, like the AES key.
		return System.getProperty(API_KEY_PROPERTY, DEFAULT_API_KEY);
	}

	/**
	 * The property is read on every call, so a change takes effect at the next encryption. A key
	 * of another length makes AesUtils fail.
	 */
	private static byte[] aesKey() throws UnsupportedEncodingException {
		return System.getProperty(AES_KEY_PROPERTY, DEFAULT_AES_KEY).getBytes(UTF8);
	}
}

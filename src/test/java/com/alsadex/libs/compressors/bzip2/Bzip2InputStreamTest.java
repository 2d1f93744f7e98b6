/*
 * Compresses text with Commons Compress into two bzip2 streams written back to back. It reads them
 * through StreamUtils.wrapDecompressing and checks that the bytes read equal the two inputs
 * joined.
 */
package com.alsadex.libs.compressors.bzip2;

import static org.junit.Assert.assertArrayEquals;

import com.alsadex.utils.StreamUtils;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Downloaded data that starts with "BZ" is read back decompressed, concatenated streams too. */
@RunWith(RobolectricTestRunner.class)
public class Bzip2InputStreamTest {

    @Test
    public void bzip2DataReadsBackDecompressed() throws IOException {
        StringBuilder text = new StringBuilder();
        // 2000 lines of repetitive JSON make the first stream far larger than one read's buffer.
        for (int i = 0; i < 2000; i++) {
            text.append("{\"id\":").append(i).append(",\"name\":\"Stand ").append(i % 37).append("\"}\n");
        }
        byte[] first = text.toString().getBytes(StandardCharsets.UTF_8);
        byte[] second = "last line\n".getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        compress(first, compressed);
        // The second stream follows the first in the same buffer, so the reader must carry on past
        // the end of the first.
        compress(second, compressed);

        InputStream in = StreamUtils.wrapDecompressing(new ByteArrayInputStream(compressed.toByteArray()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 1000-byte buffer takes many reads, so the loop crosses the boundary between the
        // streams partway through.
        byte[] buffer = new byte[1000];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }

        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(first);
        expected.write(second);
        assertArrayEquals(expected.toByteArray(), out.toByteArray());
    }

    private static void compress(byte[] data, ByteArrayOutputStream to) throws IOException {
        BZip2CompressorOutputStream bz = new BZip2CompressorOutputStream(to);
        bz.write(data);
        // close finishes the bzip2 stream and also closes the ByteArrayOutputStream, which has no
        // effect there, so the second compress call can still write to it.
        bz.close();
    }
}

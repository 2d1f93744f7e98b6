package com.alsadex.libs.compressors.bzip2;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decompresses a bzip2 stream, read from its "BZh" signature on, with Commons Compress's
 * decoder. Concatenated bzip2 streams are read one after the other, as bunzip2 does.
 */
public class Bzip2InputStream extends BZip2CompressorInputStream {

    public Bzip2InputStream(InputStream in) throws IOException {
        // true reads concatenated streams one after another, instead of stopping at the end of the
        // first.
        super(in, true);
    }
}

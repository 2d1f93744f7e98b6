/*
 * Carries an unread response stream and its reported length. JacksonConverter produces it when a
 * call's declared result type is StreamHolder, and the receiver must read and close the stream.
 */
package com.alsadex.requesters;

import java.io.InputStream;

public class StreamHolder {
    private InputStream stream;
    private long length;

    public InputStream getStream() {
        return stream;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }
}

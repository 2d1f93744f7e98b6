/*
 * Checked JSON-specific variant of MapperException that offers only the empty and the
 * message-plus-cause constructors.
 */
package com.alsadex.mappers.exception;

public class JsonMapperException extends MapperException {

    public JsonMapperException() {
        super();
    }

    public JsonMapperException(final String s, final Throwable throwable) {
        super(s, throwable);
    }

}

/*
 * Checked base exception for mapping failures, so callers must catch or declare it; each of its
 * four constructors passes its arguments, if any, straight to Exception.
 */
package com.alsadex.mappers.exception;

public class MapperException extends Exception {

    public MapperException() {
        super();
    }
    
    public MapperException(final String message, final Throwable cause) {
        super(message, cause);
    }
    
    public MapperException(final String s) {
        super(s);
    }
    
    public MapperException(final Throwable throwable) {
        super(throwable);
    }

}

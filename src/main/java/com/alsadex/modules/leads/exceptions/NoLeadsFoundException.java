package com.alsadex.modules.leads.exceptions;

/**
 * Thrown by the leads export when the event holds no encounter to write.
 */
public class NoLeadsFoundException extends Exception {

    /**
     * Fixed message, with no cause or count.
     */
    public NoLeadsFoundException() {
        super("No leads found");
    }
}

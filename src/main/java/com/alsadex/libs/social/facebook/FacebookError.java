package com.alsadex.libs.social.facebook;

/**
 * An error that Facebook sent back, for instance on a refused authorisation.
 */
public class FacebookError extends RuntimeException {

    /**
     * Unchecked; the message is Facebook's error description, or the error code when none came.
     */
    public FacebookError(String message) {
        super(message);
    }
}

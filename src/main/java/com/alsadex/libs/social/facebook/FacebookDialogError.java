package com.alsadex.libs.social.facebook;

/**
 * The login dialog failed to load a page.
 */
public class FacebookDialogError extends Exception {

    /**
     * A checked exception, unlike FacebookError, which is a RuntimeException.
     */
    public FacebookDialogError(String message) {
        super(message);
    }
}

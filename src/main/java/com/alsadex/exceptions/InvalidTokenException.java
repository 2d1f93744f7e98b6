/*
 * Unchecked exception whose constructor logs and deletes the stored profile of the current event,
 * so merely creating one clears that profile.
 */
package com.alsadex.exceptions;

import com.alsadex.Application;
import com.alsadex.modules2.ProfileModule;

import logging.core.Logger;

public class InvalidTokenException extends RuntimeException {
    public InvalidTokenException() {
        Logger.log("Token is invalid");
    	ProfileModule.getInstance(Application.getInstance().getCurrentEventId()).deleteProfile();
    }
}

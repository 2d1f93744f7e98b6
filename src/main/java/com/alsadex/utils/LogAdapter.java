package com.alsadex.utils;

import android.util.Log;

import logging.core.Logger;

/**
 * Writes what the app's Logger receives to android.util.Log, with the throwable's stack trace
 * after the message.
 */
public class LogAdapter implements Logger.Adapter {

    private static final String TAG = "App";

    @Override
    public void log(int priority, String message, Throwable throwable) {
        if (throwable != null) {
            // A null throwable leaves the message unchanged.
            message = message + '\n' + Log.getStackTraceString(throwable);
        }
        // The priority goes to Log.println unchanged, so it must be one of Log's level constants.
        Log.println(priority, TAG, message);
    }
}

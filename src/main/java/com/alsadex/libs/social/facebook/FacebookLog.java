package com.alsadex.libs.social.facebook;

import android.util.Log;

/**
 * The log of the current Facebook session: lines go to logcat and are kept until cleared.
 */
public final class FacebookLog {
    private static final String TAG = "Facebook";
    /**
     * Grows with every line until clear() is called; all threads share it, hence the synchronized
     * methods.
     */
    private static final StringBuilder lines = new StringBuilder();

    private FacebookLog() {
    }

    public static synchronized void log(String message) {
        // String.valueOf turns a null message into "null", as append does for the buffer.
        Log.d(TAG, String.valueOf(message));
        lines.append(message).append('\n');
    }

    public static synchronized void clear() {
        lines.setLength(0);
    }

    public static synchronized String getLog() {
        return lines.toString();
    }
}

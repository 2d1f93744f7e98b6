/*
 * Stores one boolean per event in the app's shared preferences, under a key built from the event
 * id, so event 42 uses photobooth_cgu_accepted_evt42. A key that was never set reads as false.
 */
package com.alsadex.modules.photobooth;

import com.alsadex.Application;

/**
 * Remembers, per event, that the user accepted the photobooth's terms.
 */
public class PhotoboothPreferences {

    private static final String KEY_CGU_ACCEPTED = "photobooth_cgu_accepted_evt%1$d";

    public static boolean isCguAccepted(long eventId) {
        return Application.getInstance().getPrefs().getBoolean(String.format(KEY_CGU_ACCEPTED, eventId), false);
    }

    public static void setCguAccepted(long eventId) {
        Application.getInstance().getPrefs().edit().putBoolean(String.format(KEY_CGU_ACCEPTED, eventId), true).apply();
    }
}

package com.alsadex.modules.notif;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alsadex.modules.attendeedirectory.AttendeeDirectoryMessagesFragment;
import com.alsadex.modules2.ProfileModule;

/**
 * Chooses the messages screen of an event: the attendee directory's messages when the directory is
 * available to the user, the notification center otherwise.
 */
public class NotificationFragmentFactory {

    public static Fragment createFragment(long eventId) {
        return createFragment(eventId, null);
    }

    /**
     * @param extras the dispatch extras; they may name the messages room to open.
     */
    public static Fragment createFragment(long eventId, Bundle extras) {
        if (ProfileModule.getInstance(eventId).isAttendeeDirectoryAvailable()) {
            return AttendeeDirectoryMessagesFragment.newInstance(extras);
        }
        return new NotificationCenterFragment();
    }
}

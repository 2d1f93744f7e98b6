/*
 * Checks under Robolectric how NotificationFragmentFactory.createFragment chooses between the
 * notification centre and the attendee directory's messages for the current event. The choice
 * depends on a stored directory module and on an access token for the event. The steps add that
 * state one piece at a time, so their order matters.
 */
package com.alsadex.modules.notif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alsadex.Application;
import com.alsadex.models.AttendeeDirectoryModule;
import com.alsadex.modules.attendeedirectory.AttendeeDirectoryMessagesFragment;
import com.alsadex.modules.attendeedirectory.AttendeeDirectorySocketManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The messages screen of an event: notifications, or the attendee directory's messages. */
@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentFactoryTest {

    @Test
    public void theDirectoryDecidesBetweenNotificationsAndMessages() {
        long eventId = Application.getInstance().getCurrentEventId();
        // With no directory module stored, the one-argument form gives the notification centre.
        assertTrue(NotificationFragmentFactory.createFragment(eventId) instanceof NotificationCenterFragment);

        AttendeeDirectoryModule directory = new AttendeeDirectoryModule("ad1");
        directory.setIsAvailable(true);
        Application.getInstance().getSession(eventId).getAttendeeDirectoryModuleDao().insert(directory);
        Bundle extras = new Bundle();
        extras.putString(AttendeeDirectorySocketManager.roomIdKey, "room9");
        // a guest has no directory of their own
        assertTrue(NotificationFragmentFactory.createFragment(eventId, extras) instanceof NotificationCenterFragment);

        // Once a token is set for the event, the same extras give the messages fragment. It
        // carries the room id from the extras as an argument, and the stored module's id "ad1".
        Application.getInstance().setAccessToken(eventId, "token-1");
        Fragment messages = NotificationFragmentFactory.createFragment(eventId, extras);
        assertTrue(messages instanceof AttendeeDirectoryMessagesFragment);
        assertEquals("room9", messages.getArguments().getString(AttendeeDirectorySocketManager.roomIdKey));
        assertEquals("ad1", ((AttendeeDirectoryMessagesFragment) messages).getModuleId());
    }
}

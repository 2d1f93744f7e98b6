package com.alsadex.modules.notif;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alsadex.Application;
import com.alsadex.dao.AttendeeDirectoryModuleDao;
import com.alsadex.modules.attendeedirectory.AttendeeDirectoryMessagesFragment;
import com.alsadex.modules2.ProfileModule;

/**
 * Chooses the messages screen of an event: the attendee directory's messages when the directory is
 * available to the user, the notification center otherwise.
 */
public class NotificationFragmentFactory {

    /**
     * Without extras, the messages screen is opened without a room.
     */
    public static Fragment createFragment(long eventId) {
        return createFragment(eventId, null);
    }

    /**
     * @param extras the dispatch extras; they may name the messages room to open. The messages
     *               screen is given the event and the available directory module as well.
     */
    public static Fragment createFragment(long eventId, Bundle extras) {
        // the directory is the signed-in user's: a guest keeps the notification center
        if (ProfileModule.getInstance(eventId).hasProfile()
                && ProfileModule.getInstance(eventId).isAttendeeDirectoryAvailable()) {
            // Given extras are reused as the arguments, so the caller's Bundle gets the module id
            // and event id added.
            Bundle args = extras != null ? extras : new Bundle();
            // When several directory modules are available, the first one the query lists is
            // given.
            args.putString("args_module_id", Application.getInstance().getSession(eventId)
                    .getAttendeeDirectoryModuleDao().queryBuilder()
                    .where(AttendeeDirectoryModuleDao.Properties.IsAvailable.eq(true))
                    .list().get(0).getId());
            return AttendeeDirectoryMessagesFragment.newInstance(
                    AttendeeDirectoryMessagesFragment.putEventId(args, eventId));
        }
        // A guest, or an event without an available directory, gets the notification center.
        return new NotificationCenterFragment();
    }
}

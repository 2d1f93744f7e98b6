package com.alsadex.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.alsadex.modules2.PushNotificationModule;

/**
 * Loader that counts the event's unread and unseen notifications.
 *
 *
 */
public class EventInfoLoader extends AsyncTaskLoader<UnreadCountEvent> {

    private long eventId;

    public EventInfoLoader(Context context, long eventId) {
        super(context);
        this.eventId = eventId;
    }

    /**
     * Runs on the loader's worker thread, where the notification counts can be computed off the UI
     * thread.
     */
    @Override
    public UnreadCountEvent loadInBackground() {
        return loadUnreadCounts();
    }

    /**
     * Builds the unread and unseen notification counts.
     *
     * @return
     */
    public UnreadCountEvent loadUnreadCounts() {
        // A new module is built for each load, scoped to this loader's event id.
        PushNotificationModule pushNotificationModule = new PushNotificationModule(eventId);
        // The two counts come from separate calls, so they are read one after the other, not as a
        // single snapshot.
        return new UnreadCountEvent(pushNotificationModule.countUnread(), pushNotificationModule.countUnseen());
    }

}

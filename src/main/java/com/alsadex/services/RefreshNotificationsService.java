/*
 * Fetches an event's push notifications, resets each one's status to 0 and saves them, at most
 * once every two minutes per event unless forced. The time of the last successful save is kept in
 * app preferences under a key containing the event ID. Subscribers get a NotificationsRefreshEvent
 * before and after the request, and a RecordId for the event when the save succeeds.
 */
package com.alsadex.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ids.RecordId;
import com.alsadex.common.dto.text.TextValue;
import com.alsadex.modules2.PushNotificationModule;
import de.greenrobot.event.EventBus;
import com.alsadex.mappers.exception.V4ServerException;
import com.alsadex.models.PushNotification;
import com.alsadex.requesters.v4.V4EventRequester;

import java.util.List;

import timber.log.Timber;
import retrofit.RetrofitError;

public class RefreshNotificationsService extends IntentService {
    public RefreshNotificationsService() {
        super(RefreshNotificationsService.class.getName());
    }

    public static void start(Context context, long eventId, boolean force) {
        Intent intent = new Intent(context, RefreshNotificationsService.class);
        intent.putExtra("key_event_id", eventId);
        intent.putExtra("key_force", force); // refresh even if the last request is recent
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            long eventId = intent.getLongExtra("key_event_id", 0L);
            boolean force = intent.getBooleanExtra("key_force", false);
            // An intent without an event ID does nothing and posts no events.
            if (eventId != 0) {
                Application app = (Application) getApplicationContext();

                // check last request date
                long lastRequest = app.getAppPrefs().getLong(String.format("key_date_last_request_%d", eventId), 0L);
                long currentDate = System.currentTimeMillis();

                // Refresh at most every two minutes, unless forced
                if (force || (currentDate - lastRequest >= (DateUtils.MINUTE_IN_MILLIS * 2))) {
                    V4EventRequester requester = app.getRequesterById(eventId);
                    PushNotificationModule notifModule = new PushNotificationModule(eventId);
                    // Notify that the refresh started
                    EventBus.getDefault().post(new NotificationsRefreshEvent(eventId, true));

                    try {
                        List<PushNotification> notifications = requester.getNotifications();
                        for (PushNotification notification : notifications) {
                            // Every fetched notification is stored with status 0, whatever status
                            // the server sent.
                            notification.setStatus(0);
                        }
                        if (notifModule.saveNotifications(notifications)) {
                            // The timestamp is written only when the save succeeds, so a failed
                            // fetch or save leaves the next call unthrottled.
                            app.getAppPrefs().edit().putLong(String.format("key_date_last_request_%d", eventId), System.currentTimeMillis()).apply();
                            EventBus.getDefault().post(new RecordId(eventId));
                        }
                    } catch (RetrofitError e) {
                        Timber.i(e, "Error while getting notifications");
                        // The no-connection message is shown only for a forced refresh that failed
                        // with no response; unforced refreshes fail silently.
                        if (force && e.getResponse() == null && e.isNetworkError()) {
                            EventBus.getDefault().post(new TextValue(getString(R.string.err_no_connection)));
                        }
                    } catch (V4ServerException e) {
                        Timber.w(e, "V4ServerException while getting notifications, force=%s", force ? "true" : "false");
                    }
                    // Notify that the refresh ended
                    EventBus.getDefault().post(new NotificationsRefreshEvent(eventId, false));
                }
            }
        }
    }

    /**
     * refreshing is true in the event posted before the request and false in the one posted after
     * it.
     */
    public static class NotificationsRefreshEvent {
        public long eventId;
        public boolean refreshing;

        public NotificationsRefreshEvent(long eventId, boolean refreshing) {
            this.eventId = eventId;
            this.refreshing = refreshing;
        }
    }
}

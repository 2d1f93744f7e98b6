/*
 * Runs an update check for one event on the IntentService worker thread and reports the outcome
 * through sticky EventBus posts, which later subscribers still receive. A zero event id is
 * reported as an error and nothing else happens. If the application's current event has a migrator
 * running, the check is skipped. Otherwise the target event's migrator runs checkUpdate with a
 * flag derived from the prefs_sync preference and the Wi-Fi state. A missing token posts the
 * intent inside a PendingActivityResult, and other GoomeoExceptions post their type and message
 * when the migrator allows it.
 */
package com.alsadex.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.alsadex.Application;
import com.alsadex.common.dto.update.UpdateBatch;
import com.alsadex.common.dto.update.UpdateKeyValue;
import com.alsadex.common.requests.PendingActivityResult;
import com.alsadex.eventdata.SchemaMigrator;
import com.alsadex.entities.UpdateMessage;
import com.alsadex.exceptions.GoomeoException;
import com.alsadex.exceptions.MissingTokenException;
import de.greenrobot.event.EventBus;
import com.alsadex.utils.NetworkUtils;

import logging.core.Logger;

public class CheckUpdateService extends IntentService {

    public CheckUpdateService() {
        super(CheckUpdateService.class.getName());
    }

    public static void start(Context context, long eventId) {
        Intent intent = new Intent(context, CheckUpdateService.class);
        intent.putExtra("arg_eventId", eventId);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // A missing extra reads as 0 and falls into the error branch.
        long eventId = intent.getLongExtra("arg_eventId", 0);
        if (eventId == 0L) {
            String errorMessage = "EventID cannot be 0 here";
            Logger.report(new RuntimeException(errorMessage), errorMessage);
        } else {
            SchemaMigrator current = SchemaMigrator.forEvent(Application.getInstance().getCurrentEventId());
            // While the current event's migration is running, the intent is dropped without
            // notice, even if it names a different event.
            if (!current.isRunning()) {
                SchemaMigrator migrator = SchemaMigrator.forEvent(eventId);

                try {
                    // prefs_sync defaults to "2". The flag is true for "2", or for "1" while on
                    // Wi-Fi, and false for any other case. Its negation is passed, so "1" on
                    // mobile data passes true and "2" passes false.
                    String settingsPrefsKey = Application.getInstance().getDefaultPrefs().getString("prefs_sync", "2");
                    boolean isDownloadMaterialNOk = settingsPrefsKey.equals("2") || (settingsPrefsKey.equals("1") && NetworkUtils.isWifiConnected());

                    UpdateMessage[] messages = migrator.checkUpdate(!isDownloadMaterialNOk);
                    postUpdateMessages(eventId, messages, migrator.isUpdateNeeded());
                } catch (MissingTokenException ex) {
                    postMissingTokenEvent(eventId, intent);
                } catch (GoomeoException ex) {
                    if (migrator.shouldNotifyErrors()) {
                        EventBus.getDefault().postSticky(new UpdateKeyValue(ex.getErrorType(), ex.getMessage()));
                    }
                }
            }
        }
    }

    private void postMissingTokenEvent(long eventId, Intent intent) {
        EventBus.getDefault().postSticky(new PendingActivityResult(eventId, intent));
    }

    private void postUpdateMessages(long eventId, UpdateMessage[] messages, boolean isUpdateNeeded) {

        // Posts when messages exist or an update is needed, so the batch may carry null messages.
        // Null messages with no update needed post nothing.
        if (messages != null || isUpdateNeeded) {
            EventBus.getDefault().postSticky(new UpdateBatch(eventId, messages));
        }
    }
}

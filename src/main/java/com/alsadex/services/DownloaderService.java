/*
 * Synchronises image files for one event on the IntentService worker thread, driven by the
 * Download rows in the event session's DAO. Rows whose StatusToDownload is false are refreshed and
 * then deleted. Rows whose flag is true are prepared and deleted only when preparation reports
 * success, so a failed row stays queued for a later run. The service is registered on EventBus for
 * its lifetime, and any TimedEvent or EmptyPlaceholder sets a stop flag that the loops check
 * before and after each image. A MarkerEvent is posted when a run starts.
 */
package com.alsadex.services;

import android.app.IntentService;
import android.content.Intent;

import com.alsadex.Application;
import com.alsadex.common.dto.marker.EmptyPlaceholder;
import com.alsadex.common.dto.status.TimedEvent;
import com.alsadex.common.events.markers.MarkerEvent;
import com.alsadex.common.events.markers.SignalEvent;
import com.alsadex.eventdata.BitmapLoader;
import com.alsadex.dao.DownloadDao;
import de.greenrobot.event.EventBus;
import com.alsadex.models.Download;

import logging.core.Logger;

import java.util.List;

public class DownloaderService extends IntentService {
    /**
     * Set by the onEvent handlers and reset at the start of each run, so a stop that arrives
     * before runSync starts does not cancel that run.
     */
    boolean stopRequested = false;

    public DownloaderService() {
        super(DownloaderService.class.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers so the stop handlers can receive events while intents are processed; the
        // registration is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        long currentEventId = intent.getLongExtra("key_event_id", 0);
        if (currentEventId == 0) {
            // A missing or zero id makes the handler throw instead of running the sync.
            throw new IllegalArgumentException("Called DownloaderService with EventID = 0");
        }
        runSync(currentEventId);
    }

    @Override
    public void onDestroy() {
        // SignalEvent is posted whenever the service is destroyed, whether the run finished or stopped
        // early.
        EventBus.getDefault().post(new SignalEvent());
        EventBus.getDefault().unregister(this);
        if (Application.isTestMode()) {
            Logger.debug("Synchronization over, unregistered");
        }

        super.onDestroy();
    }

    /**
     * Any TimedEvent stops the sync, whatever its event id or state, including those that
     * ClearCacheService posts.
     */
    public void onEvent(TimedEvent e) {
        if (Application.isTestMode()) {
            Logger.debug("Received CacheClearedEvent, stopping sync...");
        }
        requestStop();
    }

    public void onEvent(EmptyPlaceholder e) {
        if (Application.isTestMode()) {
            Logger.debug("Received ApplicationClosedEvent, stopping sync...");
        }
        requestStop();
    }

    private void requestStop() {
        stopRequested = true;
    }

    private void runSync(long currentEventId) {
        if (Application.isTestMode()) {
            Logger.debug("Starting synchronization");
        }

        stopRequested = false;

        EventBus.getDefault().post(new MarkerEvent());

        BitmapLoader bitmapLoader = new BitmapLoader(this,currentEventId);
        bitmapLoader.updateScreenRatio();

        List<Download> images;
        // When the session has no DAO, neither pass runs.
        if (Application.getInstance().getSession(currentEventId).getDownloadDao() != null) {
            images = Application.getInstance().getSession(currentEventId).getDownloadDao().queryBuilder().where(DownloadDao.Properties.StatusToDownload.eq(false)).list();
            if (images != null) {
                int i = 1;
                for (Download image : images) {
                    // The stop flag is checked before and after each image call. Returning after
                    // the call leaves that row in the table, so the next run handles it again.
                    if (stopRequested) {
                        return;
                    }
                    if (Application.isTestMode()) {
                        // The counter only advances in test mode, where it is also logged.
                        Logger.debug("deleting file " + i + " over " + images.size());
                        i++;
                    }
                    bitmapLoader.refreshImage(image.getUrl());
                    if (stopRequested) {
                        return;
                    }
                    // Refreshed rows are deleted whatever refreshImage did.
                    Application.getInstance().getSession(currentEventId).getDownloadDao().delete(image);

                }
            }
            // Queried after the first pass finishes, so it reflects the table as it is at that
            // moment.
            images = Application.getInstance().getSession(currentEventId).getDownloadDao().queryBuilder().where(DownloadDao.Properties.StatusToDownload.eq(true)).list();
            if (images != null) {
                int i = 1;
                for (Download image : images) {
                    if (stopRequested) {
                        return;
                    }
                    Logger.debug("downloading file " + i + " over " + images.size());
                    i++;
                    boolean downloaded = bitmapLoader.prepareImage(image.getUrl());
                    if (stopRequested) {
                        return;
                    }
                    // Rows whose preparation failed are kept, so a later run retries them.
                    if (downloaded) {
                        Application.getInstance().getSession(currentEventId).getDownloadDao().delete(image);
                    }

                }
            }
        }
    }

}

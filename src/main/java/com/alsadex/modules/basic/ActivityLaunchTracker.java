/*
 * Tracks whether the app is still in the foreground by pairing activity starts with a delayed
 * check: scheduleUploadCheck posts a task that runs 3000 ms later unless onActivityStarted cancels
 * it first. If the task runs, the app is treated as left: it starts the upload service, logs the
 * time spent since lastActiveTime, requests a stats send and sets splashPending. The next
 * onActivityStarted consumes that flag and may relaunch the splash screen. The last event id seen
 * is kept so that switching events sends the previous event's stats first.
 */
package com.alsadex.modules.basic;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.alsadex.Application;
import com.alsadex.eventdata.SplashManager;
import com.alsadex.models.InfoEvent;
import com.alsadex.modules.analytics.StatsTracker;
import com.alsadex.modules.tracking.screen.XitiTracker;
import com.alsadex.modules.start.splash.SplashActivity;
import com.alsadex.services.UploadTaskService;

public class ActivityLaunchTracker {

    /**
     * Created without an explicit looper, so it posts to the looper of the thread that constructs
     * the tracker, and pendingTask runs there.
     */
    private Handler handler = new Handler();

    /**
     * Start of the current active period in epoch milliseconds; 0 means no period is open, and the
     * next activity start opens one.
     */
    private long lastActiveTime = 0;

    private Long eventId = null;
    private boolean splashPending = false;

    private Runnable pendingTask;

    /**
     * Méthode appelée quand une nouvelle activité a été créée
     */
    public void onActivityStarted(long eventId, boolean isFirstActivity, boolean isSplashEnabled) {
        if (this.eventId == null) {
            this.eventId = eventId;
        } else if (this.eventId != eventId) {
            resetEventTracking(this.eventId);
            lastActiveTime = System.currentTimeMillis();
            this.eventId = eventId;
        }

        // Cancels a pending leave check, so an activity that starts within 3 s of the last check
        // keeps the session open: no time is logged and no splash is shown.
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
        }

        if (lastActiveTime == 0) {
            lastActiveTime = System.currentTimeMillis();
        }

        // Lancement du splash seulement si une des activités avait été fermée
        if (splashPending) {
            // Cleared before the splash checks, so a disabled or skipped splash is not retried on
            // a later start.
            splashPending = false;

            if (isSplashEnabled) {

                SplashManager splashManager = new SplashManager(eventId);
                InfoEvent infoEvent = splashManager.getInfoEvent();

                boolean isToDisplay = false;

                // With sponsor reload a next splash must exist; otherwise a preloaded splash needs
                // a non-empty image.
                if (infoEvent != null) {
                    if (Boolean.TRUE.equals(infoEvent.getSplashSponsorReload())) {
                        Object splash = splashManager.getNextSplash();
                        isToDisplay = (splash != null) ? true : false;
                    } else if (Boolean.TRUE.equals(infoEvent.getSpreload()) && !TextUtils.isEmpty(infoEvent.getSpimg())) {
                        isToDisplay = true;
                    }
                }

                // The splash is never relaunched when the starting activity is the first one.
                if (isToDisplay && !isFirstActivity) {
                    Context context = Application.getInstance();
                    Intent intent = new Intent(context, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("key_restart_splash", false);
                    intent.putExtra("key_first", false);
                    intent.putExtra("key_event_id", eventId);

                    context.startActivity(intent);
                }
            }
        }

        timber.log.Timber.d("Activités lancées (increment)");
    }

    public void scheduleUploadCheck(final long eventId) {
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
        }

        // Only one check is pending at a time; a new call replaces the previous one and restarts
        // the 3 s delay.
        handler.postDelayed(pendingTask = new Runnable() {
            @Override
            public void run() {
                splashPending = true;

                UploadTaskService.start(Application.getInstance());

                Application.getInstance().setUpdatePending(false);
                // Time is logged against the eventId passed to this call, while the stats send
                // below uses the tracked event id.
                if (lastActiveTime != 0) {
                    long now = System.currentTimeMillis();
                    if ((now - lastActiveTime) > 0) {
                        // Log du temps passé
                        StatsTracker.getInstance().logTime(eventId, lastActiveTime, now);
                    }
                }

                // Closes the active period, so the next activity start begins counting from then.
                lastActiveTime = 0;

                resetEventTracking(ActivityLaunchTracker.this.eventId);

                XitiTracker.getInstance(Application.getInstance()).flushOfflineStats();
            }
        }, 3000);
    }

    private void resetEventTracking(long eventId) {
        StatsTracker.getInstance().requestSendStats(eventId);
    }

}

/*
 * Works through the runnable tasks of the UploadTaskManager for as long as the network allows. On
 * each pass it picks the next task on Wi-Fi, or the next task allowed without Wi-Fi on another
 * fast network. If the network is not fast, or only Wi-Fi tasks remain while off Wi-Fi, it resets
 * the UploadTaskReceiver and stops. After the queue is drained it enables the receiver instead.
 */
package com.alsadex.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.alsadex.common.leads.UploadTaskManager;
import com.alsadex.receivers.UploadTaskReceiver;
import com.alsadex.utils.NetworkUtils;

import logging.core.Logger;

public class UploadTaskService extends IntentService {

    public UploadTaskService() {
        super(UploadTaskService.class.getName());
    }

    private UploadTaskReceiver receiver = null;

    public static void start(Context context) {
        Intent intent = createIntent(context);
        context.startService(intent);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, UploadTaskService.class);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.info("UploadTaskService started");
        UploadTaskManager taskManager = UploadTaskManager.getInstance();
        while (taskManager.hasRunnableTask()) {
            // The high-speed check comes first, so Wi-Fi is only considered once the network is
            // known to be fast.
            if (!NetworkUtils.isHighSpeedNetwork()) {
                abortUpload();
                // Even without a fast network, runNextTask is still called once before the service
                // returns.
                taskManager.runNextTask(this);
                Logger.info("No network, aborting upload");
                return;
            } else if (NetworkUtils.isWifiConnected()) {
                taskManager.uploadNextTask(this);
            } else if (taskManager.hasTaskWithoutWifi()) {
                taskManager.uploadNextAvailableTask(this);
            } else {
                abortUpload();
                Logger.info("No wifi, aborting upload");
                return;
            }
        }
        Logger.info("UploadTaskService ended");
        // Reached only when no runnable task remains. Both abort paths return before this line and
        // reset the receiver instead.
        UploadTaskReceiver.enableReceiver(this);
    }

    private void abortUpload() {
        UploadTaskReceiver.resetReceiver(this);
    }
}

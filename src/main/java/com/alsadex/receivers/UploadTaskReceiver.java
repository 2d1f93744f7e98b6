/*
 * Reacts to connectivity broadcasts by starting the upload service once a connection is present
 * and NetworkUtils judges it fast, and offers static helpers that set this receiver's enabled
 * state in the package manager.
 */
package com.alsadex.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.alsadex.services.UploadTaskService;
import com.alsadex.utils.NetworkUtils;

public class UploadTaskReceiver extends BroadcastReceiver {
    public UploadTaskReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra defaults to false when it is absent, so a broadcast without it counts as
        // connected; both conditions must hold before anything happens.
        if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)
                && NetworkUtils.isHighSpeedNetwork()) {
            enableReceiver(context);
            UploadTaskService.start(context);
        }
    }

    /**
     * Marks the component enabled so the system keeps delivering broadcasts to it; DONT_KILL_APP
     * keeps the running process alive while the setting changes.
     */
    public static void enableReceiver(Context context) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, UploadTaskReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public static void resetReceiver(Context context) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, UploadTaskReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}

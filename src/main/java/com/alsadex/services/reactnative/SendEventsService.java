/*
 * Relays the "params" bundle of each incoming intent as a local broadcast with action
 * "react-native-send-events", so receivers registered with LocalBroadcastManager in this process
 * get it; handling runs on the IntentService worker thread.
 */
package com.alsadex.services.reactnative;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class SendEventsService extends IntentService {
    public SendEventsService() {
        super(SendEventsService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent eventsIntent = new Intent("react-native-send-events");
        eventsIntent.putExtra("params", intent.getBundleExtra("params"));
        localBroadcastManager.sendBroadcast(eventsIntent);
    }
}

/*
 * Contract for the beacon feature: refreshing its triggers and offering a banner when Bluetooth is
 * off.
 */
package com.alsadex.beacon;

import android.app.Activity;

import com.banner.widget.MessageBanner;

public interface BeaconService {
    public interface BeaconCallback {
        public void onResult(MessageBanner messageBanner);
    }

    public void onRefresh(long eventId);
    public void requestBluetooth(Activity activity, BeaconCallback callback);

}

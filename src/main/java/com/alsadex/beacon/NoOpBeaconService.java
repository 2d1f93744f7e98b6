package com.alsadex.beacon;

import android.app.Activity;

/**
 * Used when BLE or the beacon library is unavailable; every call does nothing.
 */
public class NoOpBeaconService implements BeaconService {
    @Override
    public void onRefresh(long eventId) {

    }

    @Override
    public void requestBluetooth(Activity activity, BeaconCallback callback) {

    }
}

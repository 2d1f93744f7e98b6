/*
 * Picks the beacon implementation: the AltBeacon-based service when the device has Bluetooth LE,
 * the map provider type is not "PLANET_INTUS", and the AltBeacon class can be loaded; otherwise a
 * service that does nothing.
 */
package com.alsadex.beacon;

import android.content.Context;

import com.alsadex.modules.map.viewer.MapViewerFragment;
import com.alsadex.utils.DeviceInfo;

public class BeaconServiceFactory {
    public static BeaconService create(Context context) {
        boolean isSupported = DeviceInfo.hasBluetoothLe(context) && !MapViewerFragment.providerType.equals("PLANET_INTUS");

        if (isSupported) {
            try {
                // Loading the class by name makes a missing library fall back to the no-op service
                // instead of failing later.
                Class.forName("org.altbeacon.beacon.BeaconManager");
            } catch (Exception e) {
                isSupported = false;
            }
        }

        if (isSupported) {
            return new AltBeaconService();
        }
        return new NoOpBeaconService();
    }
}

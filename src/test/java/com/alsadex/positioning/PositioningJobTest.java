package com.alsadex.positioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.start.AppHost;
import com.renvotia.MyPISServicesManager.Bo.PISPositionExt;
import com.renvotia.MyPISServicesManager.MyPISLocatorServicesManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Indoor positioning from a fresh install: at its start (GEMainActivity) the app installs the
 * venue data it ships (assets renvotia/: its settings, data version and core engine bundle with
 * the sample venue's system database), starts its positioning services, and the beacon scan
 * places the user; the venue's geo notification of the beacon nearby then shows in the
 * notification centre.
 */
@RunWith(RobolectricTestRunner.class)
public class PositioningJobTest {

    /** The shipped sample venue's beacons: this UUID, major 1, minors 0 to 2, -59 dBm at 1 m. */
    private static final String UUID = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";
    private static final int TX_POWER = -59;

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void beaconsHeardPlaceTheUserAndTheirNotificationShows() throws Exception {
        // The user stands at the venue's entrance (45.7485 N, 4.8467 E); its three beacons are
        // 5, 7.1 and 10 m away, so heard 14, 17 and 20 dB under their power at 1 m.
        int[] loss = {14, 17, 20};
        Activity main = host.start(new Intent());
        // the shipped bundle is installed; the services start 2 s later (a timer), then scan
        long end = System.currentTimeMillis() + 15000;
        while (!MyPISLocatorServicesManager.getInstance().is_Initialized() && System.currentTimeMillis() < end) {
            host.step();
        }
        host.runUntil(null, 3000);
        for (BluetoothAdapter.LeScanCallback scanner : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            for (int heard = 0; heard < 2; heard++) {
                for (int i = 0; i < 3; i++) {
                    scanner.onLeScan(null, TX_POWER - loss[i], advertisement(i));
                }
            }
        }
        // the scan cycle ends (2 s of the main looper's clock) and its beacons are located
        end = System.currentTimeMillis() + 10000;
        while (MyPISLocatorServicesManager.getInstance().getCurrentPosition() == null && System.currentTimeMillis() < end) {
            host.step();
        }

        PISPositionExt position = MyPISLocatorServicesManager.getInstance().getCurrentPosition();
        assertNotNull(position);
        assertEquals(45.7485, position.get_geoy(), 1e-4);
        assertEquals(4.8467, position.get_geox(), 1e-4);
        ((GEMainActivity) main).performNotifCenterClick();
        String screen = AppHost.describe(host.runUntil(null, 3000));
        assertTrue(screen, screen.contains("Welcome to Hall A") && screen.contains("You are near the entrance."));
    }

    /** An iBeacon advertisement (flags, then Apple's manufacturer data) of beacon major 1 / minor. */
    private static byte[] advertisement(int minor) {
        byte[] record = new byte[30];
        byte[] head = {2, 1, 6, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        String hex = UUID.replace("-", "");
        for (int i = 0; i < 16; i++) {
            record[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        record[26] = 1;
        record[28] = (byte) minor;
        record[29] = (byte) TX_POWER;
        return record;
    }
}

package com.alsadex.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.models.BeaconTrigger;
import com.alsadex.start.AppHost;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * Beacons: on a phone with Bluetooth LE the app's beacon service ranges the iBeacons of its region;
 * a beacon of the sample event's trigger, ranged once, fires the trigger's link (the exhibitor's
 * details open) and counts it, so that the same beacon ranged again fires nothing more.
 */
@RunWith(RobolectricTestRunner.class)
public class AltBeaconServiceTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aRangedBeaconFiresItsTriggerOnce() throws Exception {
        Activity home = host.start(new Intent());
        Application app = Application.getInstance();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        host.runBindable(org.altbeacon.beacon.service.BeaconService.class);
        assertTrue(BeaconServiceFactory.create(app) instanceof AltBeaconService);
        host.runUntil(null, 3000);

        RangeNotifier notifier = BeaconManager.getInstanceForApplication(app).getRangingNotifier();
        Beacon booth = new Beacon.Builder().setId1("e2c56db5-dffb-48d2-b050-d0f5a71096e0")
                .setId2("1").setId3("1").build();
        notifier.didRangeBeaconsInRegion(Collections.singletonList(booth), null);
        runUntilAnotherScreen(host, home, 10000);
        Activity details = host.runUntil(null, 5000);

        assertNotSame(home, details);
        assertEquals("Northwind Robotics", ((TextView) details.findViewById(
                R.id.textview_lns_details_header_title)).getText().toString());
        BeaconTrigger trigger = app.getCurrentSession().getBeaconTriggerDao().load("bt-booth-a1");
        assertEquals(Integer.valueOf(1), trigger.getCurrentCount());

        notifier.didRangeBeaconsInRegion(Collections.singletonList(booth), null);
        assertSame(details, runUntilAnotherScreen(host, details, 2000));
        assertEquals(Integer.valueOf(1), trigger.getCurrentCount());
    }

    /** The service handles ranged beacons on its own thread: the host runs until a screen opens. */
    private static Activity runUntilAnotherScreen(AppHost host, Activity shown, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (host.current() == shown && System.currentTimeMillis() < end) {
            host.step();
        }
        return host.current();
    }
}

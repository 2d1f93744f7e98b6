package com.alsadex.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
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
 * Beacons: on a phone with Bluetooth LE the app creates its beacon service with itself, and the
 * service ranges the iBeacons of its region; a beacon of the sample event's trigger, ranged once,
 * fires the trigger's link (the exhibitor's details open on the main screen) and counts it, so
 * that the same beacon ranged again fires nothing more.
 */
@RunWith(RobolectricTestRunner.class)
public class AltBeaconServiceTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void aRangedBeaconFiresItsTriggerOnce() throws Exception {
        // The app must be started first, since starting it is what creates the beacon service
        // checked below.
        Activity home = host.start(new Intent());
        Application app = Application.getInstance();
        assertTrue(app.getBeaconService() instanceof AltBeaconService);

        // Ranging is driven through the notifier the service registered with BeaconManager, not by
        // a real scan. A missing registration leaves this null.
        RangeNotifier notifier = BeaconManager.getInstanceForApplication(app).getRangingNotifier();
        Beacon booth = new Beacon.Builder().setId1("e2c56db5-dffb-48d2-b050-d0f5a71096e0")
                .setId2("1").setId3("1").build();
        // The region is passed as null, so the service must not rely on it.
        notifier.didRangeBeaconsInRegion(Collections.singletonList(booth), null);
        // The first firing also opens the details screen, hence the longer 10 s wait.
        BeaconTrigger trigger = runUntilCounted(app, 1, 10000);
        host.runUntil(null, 5000);

        assertSame(home, host.current());
        TextView title = (TextView) home.findViewById(R.id.textview_lns_details_header_title);
        assertEquals(AppHost.describe(home), "Northwind Robotics", title.getText().toString());
        assertEquals(Integer.valueOf(1), trigger.getCurrentCount());

        // The same beacon ranged again must leave the count at 1. Waiting up to 2 s for a count of
        // 2 gives a wrong second firing time to show.
        notifier.didRangeBeaconsInRegion(Collections.singletonList(booth), null);
        assertEquals(Integer.valueOf(1), runUntilCounted(app, 2, 2000).getCurrentCount());
    }

    /** The service handles ranged beacons on its own thread: the host runs until the trigger counts so many. */
    private BeaconTrigger runUntilCounted(Application app, int count, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        BeaconTrigger trigger = app.getCurrentSession().getBeaconTriggerDao().load("bt-booth-a1");
        // A null count means the trigger has never fired.
        while (System.currentTimeMillis() < end && (trigger.getCurrentCount() == null || trigger.getCurrentCount() < count)) {
            host.step();
            // The service writes the count elsewhere, so the loaded object is reread from the
            // database each round.
            trigger.refresh();
        }
        return trigger;
    }
}

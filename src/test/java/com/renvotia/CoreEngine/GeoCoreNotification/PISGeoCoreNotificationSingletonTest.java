package com.renvotia.CoreEngine.GeoCoreNotification;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsadex.start.AppHost;
import com.renvotia.CoreEngine.DataManager.bo.PISScanIBeaconScanRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.BeaconRepository;
import unnamed.EngineConfig;
import unnamed.GeoMessage;
import unnamed.NotificationListener;
import unnamed.PositionFusion;
import unnamed.SystemDbHelper;
import unnamed.TrackingDbHelper;
import unnamed.VenueData;

/**
 * A geo notification fires once when the fused position enters its zone (its distance around its
 * beacon), is recorded in user_notifications, and does not fire again while its redisplay delay
 * says never.
 */
@RunWith(RobolectricTestRunner.class)
public class PISGeoCoreNotificationSingletonTest {

    @Rule
    public final AppHost host = new AppHost();
    private SystemDbHelper systemDb;

    @Test
    public void notificationFiresOnceWhenTheUserEntersItsZone() {
        Application app = RuntimeEnvironment.getApplication();
        new EngineConfig().saveToPreferences(app);
        // The notification's beacon B1, and two beacons that place the user where they stand
        // (method 1): B2 30 m east of B1, B3 5 m north of it. Its zone is 10 m around B1.
        double x = 448251.8;
        double y = 5411932.7;
        systemDb = new SystemDbHelper(app);
        SQLiteDatabase db = systemDb.getWritableDatabase();
        VenueData.createTables(db);
        VenueData.addBeacon(db, "B1", 1, x, y, 1);
        VenueData.addBeacon(db, "B2", 2, x + 30, y, 1);
        VenueData.addBeacon(db, "B3", 3, x, y + 5, 1);
        VenueData.addNotification(db, "N1", "B1", 10);
        systemDb.close();

        PISGeoCoreNotificationSingleton geo = PISGeoCoreNotificationSingleton.getInstance();
        List<GeoMessage> fired = started(geo, app);
        PositionFusion fusion = PositionFusion.getInstance();
        fusion.start(app);
        fusion.addListener(geo, PISGeoCoreNotificationSingleton.class.getName());

        hear(fusion, "B2");
        assertEquals(0, fired.size());
        hear(fusion, "B3");
        assertEquals(1, fired.size());
        assertEquals("N1", fired.get(0).getNotificationId());
        hear(fusion, "B3");
        assertEquals(1, fired.size());

        Cursor shown = TrackingDbHelper.getInstance(app).getReadableDatabase().query("user_notifications",
                new String[]{"FLAG_VUE"}, "ID_NOTIF=?", new String[]{"N1"}, null, null, null);
        assertEquals(1, shown.getCount());
        shown.moveToFirst();
        assertEquals(1, shown.getInt(0));
        shown.close();
        systemDb.close();
    }

    /**
     * A notification that lists beacon B10 does not fire when only B1 is heard, whose code is part
     * of B10's; it fires when B10 is heard.
     */
    @Test
    public void notificationFiresOnlyForTheBeaconsItLists() {
        Application app = RuntimeEnvironment.getApplication();
        new EngineConfig().saveToPreferences(app);
        systemDb = new SystemDbHelper(app);
        SQLiteDatabase db = systemDb.getWritableDatabase();
        VenueData.createTables(db);
        VenueData.addBeacon(db, "B1", 1, 448251.8, 5411932.7, 1);
        VenueData.addBeacon(db, "B10", 10, 448281.8, 5411932.7, 1);
        VenueData.addNotification(db, "N1", "B10", 10);
        systemDb.close();

        PISGeoCoreNotificationSingleton geo = PISGeoCoreNotificationSingleton.getInstance();
        List<GeoMessage> fired = started(geo, app);
        geo.notifyIBeaconFound(heard("B1"), 100);
        assertEquals("fired for B1", 0, fired.size());
        geo.notifyIBeaconFound(heard("B10"), 100);
        assertEquals(1, fired.size());
        systemDb.close();
    }

    /** The notifications that the started engine fires, as they fire. */
    private static List<GeoMessage> started(PISGeoCoreNotificationSingleton geo, Application app) {
        geo.start(app);
        final List<GeoMessage> fired = new ArrayList<>();
        geo.setNotificationListener(new NotificationListener() {
            public void notifyPISNotification(GeoMessage notification) { fired.add(notification); }
        });
        return fired;
    }

    /** That scan cycle reported to the position fusion. */
    private void hear(PositionFusion fusion, String code) {
        fusion.notifyIBeaconFound(heard(code), 100);
        host.runUntil(null, 5000);
    }

    /** One scan cycle in which only this beacon is heard, 1 m away, as the scanner reports it. */
    private ArrayList<PISScanIBeaconScanRecord> heard(String code) {
        PISScanIBeaconScanRecord record = new PISScanIBeaconScanRecord(VenueData.UUID, 1, 0, null,
                VenueData.TX_POWER, 2, VenueData.TX_POWER);
        record.setMap(new BeaconRepository(systemDb).getBeaconByCode(code), null);
        ArrayList<PISScanIBeaconScanRecord> heard = new ArrayList<>();
        heard.add(record);
        return heard;
    }
}

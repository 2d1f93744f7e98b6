package com.alsadex.positioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.lns.LnsJobTest;
import com.alsadex.start.AppHost;
import com.renvotia.MyPISServicesManager.Bo.PISPositionExt;
import com.renvotia.CoreEngine.DataManager.bo.PISPosition;
import com.renvotia.CoreEngine.DataManager.bo.PISScanIBeaconScanRecord;
import com.renvotia.MyPISServicesManager.MyPISLocatorServicesManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.ConfigParser;
import unnamed.PositionFusion;
import unnamed.PositionListener;
import unnamed.VenueData;

/**
 * Indoor positioning from a fresh install: at its start (GEMainActivity) the app installs the
 * venue data it ships (assets renvotia/: its settings, data version and core engine bundle with
 * the sample venue's system database), starts its positioning services, and the beacon scan
 * places the user; the venue's geo notification of the beacon nearby then shows in the
 * notification centre, and the steps the phone detects move the user on.
 */
@RunWith(RobolectricTestRunner.class)
public class PositioningJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void beaconsHeardPlaceTheUserAndTheirNotificationShows() throws Exception {
        Activity main = host.start(new Intent());
        PISPositionExt position = placeAtEntrance();
        assertNotNull(position);
        assertEquals(45.7485, position.get_geoy(), 1e-4);
        assertEquals(4.8467, position.get_geox(), 1e-4);
        ((GEMainActivity) main).performNotifCenterClick();
        String screen = AppHost.describe(host.runUntil(null, 3000));
        assertTrue(screen, screen.contains("Welcome to Hall A") && screen.contains("You are near the entrance."));
    }

    /**
     * With the step provider on in the venue's settings (stored by an earlier run of this app
     * version, so kept at its start), the phone's step detector moves the user placed by beacons:
     * every second step, twice 0.55 m along the compass heading (here north).
     */
    @Test
    public void stepsDetectedMoveTheUserAlongTheHeading() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigParser parser = new ConfigParser();
        parser.parseSettings(new ByteArrayInputStream(("{\"mapZone\": 31, \"eventStartDate\": \"2016-01-01\","
                + " \"eventEndDate\": \"2099-12-31\", \"stepProviderEnabled\": true}").getBytes("UTF-8")));
        parser.getSettings().saveToPreferences(app);
        AppPreferences preferences = AppPreferences.load(app);
        preferences.setLastVersionApp(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        preferences.save(app);
        // the phone's sensors: accelerometer, magnetometer, step detector
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor[] sensor = new Sensor[3];
        int[] type = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_STEP_DETECTOR};
        for (int i = 0; i < 3; i++) {
            sensor[i] = ShadowSensor.newInstance(type[i]);
            shadowOf(sensors).addSensor(sensor[i]);
        }
        host.start(new Intent());
        PISPositionExt placed = placeAtEntrance();
        assertNotNull(placed);
        final List<PISPosition> steps = new ArrayList<>();
        PositionFusion.getInstance().addListener(new PositionListener() {
            public void notifyNewPosition(PISPosition p, PISScanIBeaconScanRecord b, int q) { }
            public void notifyNewIBeaconPosition(PISPosition p, PISScanIBeaconScanRecord b, int q) { }
            public void notifyNewSystemPosition(PISPosition p) { }
            public void notifyNewStepPosition(PISPosition p) { steps.add(p); }
            public void notifyNewIBeaconPositionToCollect(PISPosition p, PISScanIBeaconScanRecord b, int q) { }
        }, PositioningJobTest.class.getName());

        // the phone lies flat, its top to the north (gravity up its z axis, the field north and
        // down), then the user takes two steps
        float[][] values = {{0, 0, 9.81f}, {0, 22, -42}, {1}, {1}};
        int[] from = {0, 1, 2, 2};
        for (int i = 0; i < values.length; i++) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(sensor[from[i]], values[i]).build(), sensor[from[i]]);
        }

        assertEquals(1, steps.size());
        assertEquals(PISPosition.TYPE_STEP, steps.get(0).get_type());
        assertEquals(1.1, Math.toRadians(steps.get(0).get_geoy() - placed.get_geoy()) * 6367445.0, 0.001);
        assertEquals(placed.get_geox(), steps.get(0).get_geox(), 1e-9);
    }

    /**
     * The floor plan's location turned on by a user who allows location, then the plan left: the
     * app releases its location manager and shows the home menu again.
     */
    @Test
    public void floorPlanLeftAfterItsLocationWasTurnedOn() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = LnsJobTest.openFromHome(host, "Floor plan");
        main.findViewById(R.id.imageview_map_action_geoloc).performClick();
        host.runUntil(null, 2000);
        main.onBackPressed();
        host.runUntil(null, 3000);
        assertNotNull(AppHost.describe(main), main.findViewById(R.id.gridview_home));
    }

    /**
     * Once the app has started, its positioning services start and the beacon scan hears the
     * venue's three beacons (VenueData's: the shipped venue was made with its tables) from its
     * entrance (45.7485 N, 4.8467 E): 5, 7.1 and 10 m away, so heard
     * 14, 17 and 20 dB under their power at 1 m. Gives the position the app then holds.
     */
    private PISPositionExt placeAtEntrance() {
        int[] loss = {14, 17, 20};
        // the shipped bundle is installed; the services start 2 s later (a timer), then scan
        long end = System.currentTimeMillis() + 15000;
        while (!MyPISLocatorServicesManager.getInstance().is_Initialized() && System.currentTimeMillis() < end) {
            host.step();
        }
        host.runUntil(null, 3000);
        for (BluetoothAdapter.LeScanCallback scanner : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            for (int heard = 0; heard < 2; heard++) {
                for (int i = 0; i < 3; i++) {
                    scanner.onLeScan(null, VenueData.TX_POWER - loss[i], VenueData.advertisement(i));
                }
            }
        }
        // the scan cycle ends (2 s of the main looper's clock) and its beacons are located
        end = System.currentTimeMillis() + 10000;
        while (MyPISLocatorServicesManager.getInstance().getCurrentPosition() == null && System.currentTimeMillis() < end) {
            host.step();
        }
        return MyPISLocatorServicesManager.getInstance().getCurrentPosition();
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.alsadex.start.AppHost;
import com.renvotia.CoreEngine.DataManager.bo.PISPosition;
import com.renvotia.CoreEngine.DataManager.bo.PISScanIBeaconScanRecord;
import com.renvotia.CoreEngine.ScanIBeacon.PISScanIBeaconClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Beacons heard by the scanner are placed by PISLocationManagerIService (PositionEstimator) and
 * PositionFusion, wired as MyPISLocatorServicesManager wires them, and the fused position reaches
 * the listeners in UTM and in latitude/longitude.
 */
@RunWith(RobolectricTestRunner.class)
public class PositionFusionTest {

    @Rule
    public final AppHost host = new AppHost();

    // The user stands at the Eiffel Tower (UTM zone 31: 48.8582 N, 2.2945 E); the beacons are
    // 10^(k/20) m away from him, so that each is heard k dB under its power at 1 m.
    private static final double X = 448251.8;
    private static final double Y = 5411932.7;
    private static final int[] LOSS = {14, 17, 20};

    @Test
    public void threeKnownBeaconsHeardPlaceTheUserWhereHeStands() {
        double[] angle = {90, 210, 330};
        double[][] at = new double[3][];
        for (int i = 0; i < 3; i++) {
            at[i] = new double[] {Math.cos(Math.toRadians(angle[i])), Math.sin(Math.toRadians(angle[i]))};
        }
        List<PISPosition> reported = positionsHeard(at);

        assertEquals(1, reported.size());
        PISPosition position = reported.get(0);
        assertEquals(PISPosition.TYPE_IBEACON, position.get_type());
        assertEquals(X, position.get_x(), 0.01);
        assertEquals(Y, position.get_y(), 0.01);
        assertEquals(48.8582, position.get_geoy(), 1e-4);
        assertEquals(2.2945, position.get_geox(), 1e-4);
    }

    /**
     * Trilateration when the two nearest beacons hang on one wall (the same x): north and south
     * of the user, the third east of him.
     */
    @Test
    public void twoNearestBeaconsOnOneWallStillPlaceTheUser() {
        List<PISPosition> reported = positionsHeard(new double[][] {{0, 1}, {0, -1}, {1, 0}});

        assertEquals(1, reported.size());
        assertEquals(X, reported.get(0).get_x(), 0.01);
        assertEquals(Y, reported.get(0).get_y(), 0.01);
    }

    /** Two beacons on one line east-west: circles that just touch are tangent, and stay put. */
    @Test
    public void circlesSideBySideThatJustTouchAreTangent() {
        GeoCircle west = new GeoCircle(new Point2D(0, 0), 3);
        GeoCircle east = new GeoCircle(new Point2D(8, 0), 5);
        CircleIntersection pair = new CircleIntersection(west, east);
        pair.computeGeometry();

        assertEquals(CircleIntersection.TANGENT, pair.getIntersectionType());
        assertEquals(0, east.getCenter().get_y(), 0);
    }

    /** Beacon i stands in the direction at[i] from the user; each is heard twice. */
    private List<PISPosition> positionsHeard(double[][] at) {
        Application app = RuntimeEnvironment.getApplication();
        new EngineConfig().saveToPreferences(app);
        SQLiteDatabase db = SystemDbHelper.getInstance(app).getWritableDatabase();
        VenueData.createTables(db);
        for (int i = 0; i < 3; i++) {
            double distance = Math.pow(10, LOSS[i] / 20.0);
            VenueData.addBeacon(db, "B" + i, i, X + distance * at[i][0], Y + distance * at[i][1], 2);
        }

        PISScanIBeaconClass scanner = PISScanIBeaconClass.getInstance();
        scanner.initialize(app);
        PositionFusion fusion = PositionFusion.getInstance();
        fusion.start(app);
        scanner.addListener(fusion, PositionFusion.class.getName());
        final List<PISPosition> reported = new ArrayList<>();
        fusion.addListener(new PositionListener() {
            public void notifyNewPosition(PISPosition p, PISScanIBeaconScanRecord b, int q) { reported.add(p); }
            public void notifyNewIBeaconPosition(PISPosition p, PISScanIBeaconScanRecord b, int q) { }
            public void notifyNewSystemPosition(PISPosition p) { }
            public void notifyNewStepPosition(PISPosition p) { }
            public void notifyNewIBeaconPositionToCollect(PISPosition p, PISScanIBeaconScanRecord b, int q) { }
        }, PositionFusionTest.class.getName());

        scanner.startScan();
        for (int heard = 0; heard < 2; heard++) {
            for (int i = 0; i < 3; i++) {
                scanner.onLeScan(null, VenueData.TX_POWER - LOSS[i], VenueData.advertisement(i));
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        scanner.stopScan();
        host.runUntil(null, 5000);
        return reported;
    }
}

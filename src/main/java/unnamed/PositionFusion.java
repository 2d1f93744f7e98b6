/*
 * Fuses iBeacon fixes, system location fixes and step events into one current position, which a
 * single shared instance keeps, and passes each result to the registered PositionListener objects.
 * notifyIBeaconFound stores the first beacon and hands the scan to the location service. The
 * service's POSITION_READY broadcast comes back through PositionReadyReceiver to
 * handlePositionIntent (range checks, map matching, UTM conversion) and then to updatePosition.
 * onLocationUpdate feeds system fixes into the same updatePosition, which chooses between the two
 * sources with the shared pendingCount counter. onStep moves a reference position by dead
 * reckoning. start must run first, because it sets the context and registers the receiver.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.renvotia.CoreEngine.DataManager.bo.PISAppScanIBeaconSettings;
import com.renvotia.CoreEngine.DataManager.bo.PISPosition;
import com.renvotia.CoreEngine.DataManager.bo.PISScanIBeaconScanRecord;
import com.renvotia.CoreEngine.LocationManager.PISLocationManagerIService;
import com.renvotia.CoreEngine.Utils.PISLogs;

import java.util.ArrayList;

/**
 * Each implemented interface is one input source, and all of them update the same fields of the
 * shared instance.
 */
public class PositionFusion implements IBeaconScanListener, StepListener, LocationListener2 {

    /**
     * Created eagerly, and the constructor is private, so getInstance is the only way to reach it
     * and every caller shares its state, listeners included.
     */
    private static PositionFusion instance = new PositionFusion();

    private Context context;
    public static String TAG = PositionFusion.class.getName();
    private SystemDbHelper database = null;
    private BeaconRepository mapIndex = null;
    private boolean started = false;
    private PositionReadyReceiver receiver;
    private GeoMath distanceCalculator = null;
    /**
     * Last position that updatePosition accepted and dispatched. It is also the seed for step dead
     * reckoning and the reference for snapping and for the tolerance checks.
     */
    private PISPosition currentPosition = null;
    private PISPosition previousPosition = null;
    /**
     * Copy of the first record of the latest non-empty scan. It becomes null after an empty scan,
     * and its map fields drive every beacon-side check.
     */
    private PISScanIBeaconScanRecord currentBeacon = null;
    /**
     * Latest processed beacon fix from handlePositionIntent, already converted to
     * latitude/longitude when the beacon coordinates are finite.
     */
    private PISPosition beaconPosition = null;
    /**
     * Copy of the fused fix taken before map matching, carrying the computed accuracy; it is sent
     * to the collect callback.
     */
    private PISPosition collectedPosition = null;
    /**
     * Quality value of the latest non-null scan list, passed along with every fused and beacon
     * notification.
     */
    private int scanQuality = 0;
    /**
     * Latest system fix, or null while the system reports none; updatePosition uses the null case
     * to decide whether losing the beacon clears the position.
     */
    private PISPosition systemPosition = null;
    /**
     * Accuracy to report when the max range check fails; checkMaxRange resets it to 5 at the start
     * of every call.
     */
    private double maxRangeTolerance = 5f;
    private boolean controlActive = false;
    private int sampleCount;

    public static PositionFusion getInstance() {
        return PositionFusion.instance;
    }

    private PositionFusion() {
        this.distanceCalculator = new GeoMath();
    }

    private Context getContext() {
        return this.context;
    }

    private void setContext(Context value) {
        this.context = value;
    }

    /**
     * The result is false on every path. Repeated calls cost little, because the database, the map
     * index and the receiver are each created only while still null.
     */
    public boolean start(Context context) {
        PositionFusion.getInstance().setContext(context);
        boolean result = false;
        // Clearing the reference makes the next step start from the current fused position rather
        // than from an older dead-reckoned one.
        this.referencePosition = null;
        if (this.database == null) {
            this.database = SystemDbHelper.getInstance(context);
            // The map index needs the database, so it is only built when the helper returned one.
            if (this.database != null && this.mapIndex == null) {
                this.mapIndex = new BeaconRepository(this.database);
            }
        }
        // Guarded so that a second start does not register a second receiver, which would handle
        // each broadcast twice.
        if (this.receiver == null) {
            this.receiver = new PositionReadyReceiver();
            LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(context);
            IntentFilter filters = buildIntentFilter();
            broadcaster.registerReceiver(this.receiver, filters);
        }

        // A fresh start forgets any half-counted source switch.
        this.pendingCount = 0;
        this.sampleCount = 0;
        return result;
    }

    /**
     * Only the data side is torn down, and setting both fields back to null lets a later start
     * reopen them. The receiver, the listeners and the context stay as they are, and the result is
     * always false.
     */
    public boolean stop(Context context) {
        boolean result = false;
        if (this.mapIndex != null) {
            this.mapIndex = null;
        }
        if (this.database != null) {
            this.database.close();
            this.database = null;
        }

        return result;
    }

    private ArrayList<PositionListener> listeners = new ArrayList<PositionListener>();
    private ArrayList<String> listenerIds = new ArrayList<String>();

    /**
     * Listener ids are de-duplicated, not listener objects; a second add with a known id
     * replaces the earlier listener. The two lists stay index-aligned because both are
     * appended together.
     */
    public void addListener(PositionListener listener, String listenerId) {
        if (!this.listenerIds.contains(listenerId)) {
            this.listenerIds.add(listenerId);
            this.listeners.add(listener);
        } else {
            // Replacing in place keeps the id's original slot, so notification order follows first
            // registration.
            this.listeners.set(this.listenerIds.indexOf(listenerId), listener);
        }
    }

    /**
     * Sends a copy of currentPosition to each non-null listener, so later changes to the field do
     * not reach listeners that keep the object.
     */
    private void dispatchPosition() {
        PISPosition position = new PISPosition(this.currentPosition);
        EngineConfig config = EngineConfig.loadFromPreferences(this.context);
        if(config!=null && config.isDebugMode() == true) {
            Handler handler = new Handler(Looper.getMainLooper());
            // Toast needs the main thread, hence the handler on the main looper. The runnable
            // reads currentPosition and scanQuality when it runs 3 ms later, not the copy taken
            // above.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String debugText = "PIS (intern) New Position Type " + PositionFusion.this.currentPosition.get_type() + "\n Quality Scan" + PositionFusion.this.scanQuality;
                    Toast.makeText(PositionFusion.this.context, debugText, Toast.LENGTH_SHORT).show();
                }
            }, 3);
        }
        // Every dispatched fused fix becomes the new base for step dead reckoning, because
        // offsetPosition reseeds from currentPosition when the reference is null.
        this.referencePosition = null;

        Log.d(PositionFusion.TAG, "PIS (intern) New Position lat:" + position.get_geoy() + ":long:" + position.get_geox());
        for (int i = 0; i < this.listeners.size(); i++) {
            if (this.listeners.get(i) != null) {
                this.listeners.get(i).notifyNewPosition(position, this.currentBeacon, this.scanQuality);
            }
        }
    }

    /**
     * Reads beaconPosition, currentBeacon and scanQuality once, then notifies each non-null
     * listener of the beacon fix. When a collected fix and a context exist, it also notifies the
     * listener of the collected fix.
     */
    private void dispatchBeaconPosition() {
        PISPosition beaconPosition = new PISPosition(this.beaconPosition);
        PISScanIBeaconScanRecord beacon = this.currentBeacon;
        int scanQuality = this.scanQuality;
        Log.d(PositionFusion.TAG, "PIS (intern) New Beacon Position Processed lat:" + beaconPosition.get_geoy() + ":long:" + beaconPosition.get_geox());
        for (int i = 0; i < this.listeners.size(); i++) {
            if (this.listeners.get(i) != null) {
                this.listeners.get(i).notifyNewIBeaconPosition(beaconPosition, beacon, scanQuality);

                // The same collectedPosition object goes to every listener. Converting it again
                // for each listener gives the same result, because utmToLatLng recomputes
                // latitude/longitude only from the unchanged x and y.
                if (this.collectedPosition != null && this.currentBeacon != null && this.context != null) {
                    EngineConfig config = EngineConfig.loadFromPreferences(this.context);
                    if (config != null) {
                        UtmConverter.utmToLatLng(config.getMapZone() * 1.0, this.collectedPosition);
                    }
                    // collectedPosition was copied before mapMatch ran, so it takes the map-match
                    // flag from the processed beacon fix.
                    this.collectedPosition.set_mapmatch(beaconPosition.get_mapmatch());
                    this.listeners.get(i).notifyNewIBeaconPositionToCollect(this.collectedPosition, this.currentBeacon, scanQuality);
                }
            }
        }
    }

    /**
     * Called after every system update, including the one that reports no fix.
     */
    private void dispatchSystemPosition() {
        PISPosition position = new PISPosition(this.systemPosition);
        Log.d(PositionFusion.TAG, "PIS (intern) New System Position Processed lat:" + position.get_geoy() + ":long:" + position.get_geox());
        for (int i = 0; i < this.listeners.size(); i++) {
            if (this.listeners.get(i) != null) {
                this.listeners.get(i).notifyNewSystemPosition(position);
            }
        }
    }

    private void dispatchStepPosition() {
        // offsetPosition returns null when it has no usable reference or heading, and then nothing
        // is sent.
        if (this.stepPosition != null) {
            PISPosition position = new PISPosition(this.stepPosition);
            // Only the copy is retyped; stepPosition keeps the type of the position it was built
            // from.
            position.set_type(PISPosition.TYPE_STEP);
            Log.d(PositionFusion.TAG, "PIS (intern) New Step Position Processed lat:" + position.get_geoy() + ":long:" + position.get_geox());
            for (int i = 0; i < this.listeners.size(); i++) {
                if (this.listeners.get(i) != null) {
                    this.listeners.get(i).notifyNewStepPosition(position);
                }
            }
        }
    }

    /**
     * Returns the live field, not a copy, so a caller that changes it changes the state used by
     * snapping, the tolerance checks and dead reckoning.
     */
    public PISPosition getCurrentPosition() {
        return this.currentPosition;
    }


    /**
     * Counts the switch requests refused so far. Both directions share it, and each accepted
     * switch sets it back to 0.
     */
    private int pendingCount;

    // inputType 0: beacon position, 1: system (GPS) position.
    // A switch between the two sources is only accepted after "limit" consecutive requests.
    private void updatePosition(PISPosition position, int inputType) {
        // With no context or config the limit stays 0, so the first switch request is accepted at
        // once (0 < 0 is false). With limit 2, requests raise the count to 1 and then 2, and the
        // third is accepted, which makes limit + 1 requests per switch.
        EngineConfig config = null;
        int limit = 0;
        if (this.context != null) {
            config = EngineConfig.loadFromPreferences(this.context);
            if (config != null) {
                limit = config.getNbCycleTransInOut();
            }
        }
        if (inputType == 0) {
            if (position != null) {
                PISPosition newPosition = new PISPosition(position);

                // A beacon fix is judged against the beacon record, whose map fields decide
                // whether it is accepted.
                if (this.currentBeacon != null) {

                    if (this.currentPosition != null) {

                        // While the system source is in use, a beacon fix is considered only if
                        // the beacon's computed distance is a number below its map weight.
                        // Otherwise the fix is dropped and the count stays as it is.
                        if (this.currentPosition.get_type() == PISPosition.TYPE_GPS) {
                            double distance = this.currentBeacon.computeDistance();
                            if (distance < this.currentBeacon.getMapWeight() && !Double.isNaN(distance)) {
                                if (this.currentPosition != null) {
                                    // A mapCount of 1 accepts the switch at once; any other count
                                    // goes through the pendingCount hysteresis.
                                    if (this.currentBeacon.getMapCount() == 1 || this.currentPosition.get_type().contentEquals(PISPosition.TYPE_IBEACON)) {
                                        this.pendingCount = 0;
                                        this.currentPosition = newPosition;
                                        this.dispatchPosition();
                                    } else {
                                        if (this.pendingCount < limit) {
                                            this.pendingCount++;
                                        } else {
                                            this.pendingCount = 0;
                                            this.currentPosition = newPosition;
                                            this.dispatchPosition();
                                        }
                                    }

                                } else {
                                    this.pendingCount = 0;
                                    this.currentPosition = newPosition;
                                    this.dispatchPosition();
                                }
                            }
                        } else {
                            // Outside the system source, one beacon fix replaces the previous
                            // beacon fix at once. A current position of another type is replaced
                            // only through the counter, unless mapCount is 1.
                            if (this.currentBeacon.getMapCount() == 1 || this.currentPosition.get_type().contentEquals(PISPosition.TYPE_IBEACON)) {
                                this.pendingCount = 0;
                                this.currentPosition = newPosition;
                                this.dispatchPosition();
                            } else {
                                if (this.pendingCount < limit) {
                                    this.pendingCount++;
                                } else {
                                    this.pendingCount = 0;
                                    this.currentPosition = newPosition;
                                    this.dispatchPosition();
                                }

                            }
                        }
                    } else {
                        // With no position yet there is nothing to switch from, so the fix is
                        // taken directly.
                        this.pendingCount = 0;
                        this.currentPosition = newPosition;
                        this.dispatchPosition();
                    }

                } else {
                    // With no beacon record, an empty position built from null is published
                    // instead of the given fix.
                    this.pendingCount = 0;
                    this.currentPosition = new PISPosition((PISPosition) null);
                    this.dispatchPosition();
                }

            } else {
                // A lost beacon clears the position only when no system fix exists; otherwise
                // nothing changes here.
                if (this.systemPosition == null) {
                    this.pendingCount = 0;

                    this.currentPosition = new PISPosition(position);
                    this.dispatchPosition();
                }
            }
        }
        if (inputType == 1) {
            if (position != null) {
                // While a beacon is known, a system fix wins only if the beacon's computed
                // distance is at least its map weight.
                if (this.currentBeacon != null) {
                    double distance = this.currentBeacon.computeDistance();

                    if (!Double.isNaN(distance)) {
                        if (distance >= this.currentBeacon.getMapWeight()) {
                            if (this.currentPosition != null) {
                                // If the system source is already in use, or mapCount is 1, the
                                // fix is accepted at once. Example with limit 2, a current beacon
                                // position and mapCount 3: three such fixes set the count to 1,
                                // then 2, then switch.
                                if (this.currentBeacon.getMapCount() == 1 || this.currentPosition.get_type().contentEquals(PISPosition.TYPE_GPS)) {
                                    this.pendingCount = 0;
                                    this.currentPosition = new PISPosition(position);
                                    this.dispatchPosition();
                                } else {
                                    if (this.pendingCount < limit) {
                                        this.pendingCount++;
                                    } else {
                                        this.pendingCount = 0;
                                        this.currentPosition = new PISPosition(position);
                                        this.dispatchPosition();
                                    }

                                }
                            } else {
                                this.pendingCount = 0;
                                this.currentPosition = new PISPosition(position);
                                this.dispatchPosition();
                            }
                        }
                    } else {
                        // A NaN distance gives the beacon no say: the system fix is taken at once
                        // and the counter is left alone.
                        this.currentPosition = new PISPosition(position);
                        this.dispatchPosition();
                    }
                } else {
                    // With no beacon record, system fixes pass straight through.
                    this.currentPosition = new PISPosition(position);
                    this.dispatchPosition();
                }
            } else {
                // Losing the system fix clears the position only when no beacon record exists.
                if (this.currentBeacon == null) {

                    this.pendingCount = 0;
                    this.currentPosition = new PISPosition(position);
                    this.dispatchPosition();
                }
            }
        }
    }

    /**
     * handlePositionIntent reloads the flags and thresholds below on each beacon fix. It starts
     * the thresholds as NaN, which turns off the check that uses them.
     */
    private boolean mapMatchEnabled;

    private boolean isMapMatchEnabled() {
        return this.mapMatchEnabled;
    }

    private void setMapMatchEnabled(boolean mapMatchEnabled) {
        this.mapMatchEnabled = mapMatchEnabled;
    }

    private double threshold;

    /**
     * Snap radius used by snapToBeacon.
     */
    private double minThreshold;

    /**
     * Largest distance to a map point at which mapMatch still moves a fix onto that point.
     */
    private double mapMatchThreshold;

    private void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    private void setMinThreshold(double minThreshold) {
        this.minThreshold = minThreshold;
    }

    private void setMapMatchThreshold(double mapMatchThreshold) {
        this.mapMatchThreshold = mapMatchThreshold;
    }

    /**
     * Key passed to BeaconRepository.getPositionsByBeaconCode to fetch the candidate map points.
     */
    private String mapId;

    private String getMapId() {
        return this.mapId;
    }

    private void setMapId(String mapId) {
        this.mapId = mapId;
    }

    private boolean beaconSnapEnabled;

    public boolean isBeaconSnapEnabled() {
        return this.beaconSnapEnabled;
    }

    private void setBeaconSnapEnabled(boolean beaconSnapEnabled) {
        this.beaconSnapEnabled = beaconSnapEnabled;
    }

    private boolean ibeaconCheckEnabled;

    private void setIbeaconCheckEnabled(boolean ibeaconCheckEnabled) {
        this.ibeaconCheckEnabled = ibeaconCheckEnabled;
    }

    /**
     * When snapping is on and the fix lies within minThreshold of a non-empty current position,
     * the current position is returned instead, retyped as iBeacon, which holds the output still
     * against small jitter. Example: with minThreshold 2, a new fix 1.5 away reuses the current
     * position, while one 2.5 away is kept. In every other case a copy of the input comes back.
     */
    private PISPosition snapToBeacon(PISPosition position) {
        PISPosition result = new PISPosition(position);
        if (this.isBeaconSnapEnabled()) {
            if (!Double.isNaN(this.minThreshold)) {
                if (this.currentPosition != null && !this.currentPosition.isEmpty()) {
                    if (this.distanceCalculator.geoDistance(result, this.currentPosition) < this.minThreshold) {
                        result = new PISPosition(this.currentPosition);
                        result.set_type(PISPosition.TYPE_IBEACON);
                    }

                }
            }
        }

        return result;
    }

    /**
     * Map matching and snapping exclude each other: with matching enabled, snapToBeacon is never
     * used, even when matching finds no map point.
     */
    private PISPosition mapMatch(PISPosition position) {
        PISPosition result = new PISPosition(position);
        PISPosition lastMapPoint = null;
        double minDistance = 0.0;
        if (this.isMapMatchEnabled()) {
            if (!Double.isNaN(this.mapMatchThreshold)) {
                if (this.getMapId() != null) {
                    if (this.mapIndex != null) {
                        if (this.getMapId() != null) {
                            // The map points are read from the repository on every call and
                            // scanned one by one.
                            ArrayList<PISPosition> mapPoints = new ArrayList<PISPosition>(this.mapIndex.getPositionsByBeaconCode(this.getMapId()));
                            // nearest map point to the position
                            for (int i = 0; i < mapPoints.size(); i++) {
                                double distance = this.distanceCalculator.geoDistance(mapPoints.get(i), result);
                                // The first point seeds the minimum, so no sentinel distance is
                                // needed. An empty list leaves lastMapPoint null and the mapmatch
                                // flag untouched.
                                if (i == 0) {
                                    minDistance = distance;
                                    lastMapPoint = mapPoints.get(i);
                                } else {
                                    if (distance < minDistance) {
                                        minDistance = distance;
                                        lastMapPoint = mapPoints.get(i);
                                    }
                                }
                            }
                            if (lastMapPoint != null) {
                                if (minDistance < this.mapMatchThreshold) {
                                    // Only x and y are replaced; handlePositionIntent later
                                    // rebuilds latitude/longitude from them with the UTM
                                    // conversion.
                                    result.set_2Dpt(lastMapPoint.get_x(), lastMapPoint.get_y());
                                    result.set_mapmatch(1);
                                } else {
                                    result.set_mapmatch(0);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            result = this.snapToBeacon(result);
        }

        return result;
    }


    private boolean maxRangeEnabled;

    public void setMaxRangeEnabled(boolean maxRangeEnabled) {
        this.maxRangeEnabled = maxRangeEnabled;
    }

    private double maxRange;

    public void setMaxRange(double maxRange) {
        this.maxRange = maxRange;
    }

    /**
     * Checks whether the fix lies within the beacon's map height of the beacon's own coordinates.
     * The check applies only when the beacon's map area flag is 1 and both points and the height
     * are usable; otherwise it passes. A failed check does not drop the fix: it returns false and
     * raises maxRangeTolerance to the measured distance plus 5.
     */
    private boolean checkMaxRange(PISPosition position) {
        boolean status = true;
        this.maxRangeTolerance = 5;
        if (this.currentBeacon != null) {
            if (this.currentBeacon.getMapArea() == 1) {
                EngineConfig config = EngineConfig.loadFromPreferences(this.context);
                PISPosition center = new PISPosition(this.currentBeacon.getPositionX(), this.currentBeacon.getPositionY(), this.currentBeacon.getDistance());
                if (!center.isEmpty() && !position.isEmpty()) {
                    double distance = this.distanceCalculator.geoDistance(position, center);
                    if (!Double.isNaN(this.currentBeacon.getMapHeight())) {
                        if (distance > this.currentBeacon.getMapHeight()) {
                            if (config != null && config.isDebugMode()) {
                                PISLogs.getInstance().add_message("CtrlMaxRange position not approuved");
                            }
                            // When the current position is a beacon fix, the tolerance uses the
                            // jump from that fix instead of the distance to the beacon. Example: a
                            // fix 12 from the beacon, with height 10 and no current beacon fix,
                            // gives tolerance 17.
                            if (this.currentPosition != null && !this.currentPosition.isEmpty() && !position.isEmpty() && this.currentPosition.get_type().equalsIgnoreCase(PISPosition.TYPE_IBEACON)) {
                                distance = this.distanceCalculator.geoDistance(position, this.currentPosition);
                            }
                            status = false;
                            this.maxRangeTolerance = distance + 5;
                        } else {
                            Log.i(PositionFusion.TAG, "control 2: position approuved");
                            if (config != null && config.isDebugMode()) {
                                PISLogs.getInstance().add_message("CtrlMaxRange activated");
                            }
                            status = true;
                            this.maxRangeTolerance = 5;
                        }

                    }

                }
            }
        }
        return status;
    }

    private double ibeaconTolerance = 5f;
    private boolean ibeaconToleranceActive = false;

    /**
     * Applies only when the map building flag is 1. It fails when the fix jumps further than the
     * beacon's map width from a current beacon-typed position, and the tolerance then becomes the
     * jump plus 5. Example: jump 8 and width 6 give false with tolerance 13. Every other case
     * passes with tolerance 5.
     */
    private boolean checkIbeaconTolerance(PISPosition position) {
        boolean status = true;
        this.ibeaconTolerance = 5;
        if (this.currentBeacon != null) {
            if (this.currentBeacon.getMapBuilding() == 1) {
                if (!Double.isNaN(this.currentBeacon.getMapWidth())) {
                    if (this.currentPosition != null && !this.currentPosition.isEmpty() && !position.isEmpty() && this.currentPosition.get_type().equalsIgnoreCase(PISPosition.TYPE_IBEACON)) {
                        Double distance = this.distanceCalculator.geoDistance(position, this.currentPosition);
                        if (distance > this.currentBeacon.getMapWidth()) {
                            status = false;
                            this.ibeaconTolerance = distance + 5;
                        } else {
                            this.ibeaconTolerance = 5;
                        }
                    }

                }
            }
        }
        return status;
    }

    private double accuracy = 5f;

    /**
     * Runs both checks, records their outcomes in c1 and c2, and derives the accuracy from them.
     * Accuracy is 5 when both pass, the failed check's tolerance when one fails, and the larger
     * tolerance when both fail. Example: a max range tolerance of 17 and an iBeacon tolerance of
     * 13 give 17.
     */
    private PISPosition computeFusedPosition(PISPosition position) {
        PISPosition result = new PISPosition(position);
        this.accuracy = 5;
        // c1: max range check, c2: iBeacon tolerance check
        boolean maxRangeStatus = this.checkMaxRange(result);
        result.set_c1((maxRangeStatus) ? 1 : 0);
        boolean ibeaconStatus = this.checkIbeaconTolerance(result);
        result.set_c2((ibeaconStatus) ? 1 : 0);
        if (ibeaconStatus && maxRangeStatus) {
            this.accuracy = 5;
        } else if (ibeaconStatus && !maxRangeStatus) {
            this.accuracy = this.maxRangeTolerance;
        } else if (!ibeaconStatus && maxRangeStatus) {
            this.accuracy = this.ibeaconTolerance;
        } else if (!ibeaconStatus && !maxRangeStatus) {
            if (this.ibeaconTolerance > this.maxRangeTolerance) {
                this.accuracy = this.ibeaconTolerance;
            } else {
                this.accuracy = this.maxRangeTolerance;
            }
        }
        if (result != null) {
            // The collected copy is taken before map matching, so it keeps the unmatched
            // coordinates together with the accuracy and the iBeacon type.
            this.collectedPosition = new PISPosition(result);
            this.collectedPosition.set_accuracy(this.accuracy);

            this.collectedPosition.set_type(PISPosition.TYPE_IBEACON);
        }
        // handlePositionIntent converts and stores this map-matched or snapped fix.
        result = this.mapMatch(result);
        return result;
    }

    /**
     * Depends on currentBeacon, which notifyIBeaconFound sets before the broadcast. With a beacon,
     * all map settings come from its record. Without one, only the thresholds and the map id come
     * from the intent extras, and the enable flags keep their last values.
     */
    public void handlePositionIntent(Intent intent) {
        PISPosition point = intent.getParcelableExtra("com.renvotia.CoreEngine.LocationManager.POINT");

        // Reset to NaN first so that values from a previous beacon cannot carry over into this
        // fix.
        this.setThreshold(Double.NaN);
        this.setMinThreshold(Double.NaN);
        this.setMapMatchThreshold(Double.NaN);
        this.setMaxRange(Double.NaN);
        this.setMapId(null);
        double threshold = intent.getDoubleExtra("com.renvotia.CoreEngine.LocationManager.THRESHOLD", Double.NaN);
        double minthreshold = intent.getDoubleExtra("com.renvotia.CoreEngine.LocationManager.MINTHRESHOLD", Double.NaN);
        double mapmatchthreshold = intent.getDoubleExtra("com.renvotia.CoreEngine.LocationManager.MAPMATCHTHRESHOLD", Double.NaN);
        PISScanIBeaconScanRecord mastercode = intent.getParcelableExtra("com.renvotia.CoreEngine.LocationManager.MASTERNODECODE");

        if (this.currentBeacon != null) {
            this.setIbeaconCheckEnabled((this.currentBeacon.getMapBuilding() == 1));
            this.setBeaconSnapEnabled((this.currentBeacon.getMapIndexA() == 1));
            this.setMaxRangeEnabled((this.currentBeacon.getMapArea() == 1));
            this.setMapMatchEnabled((this.currentBeacon.getMapIndexB() == 1));
            this.setThreshold(this.currentBeacon.getMapWidth());
            this.setMinThreshold(this.currentBeacon.getMapScale());
            this.setMapMatchThreshold(this.currentBeacon.getMapBias());
            this.setMapId(this.currentBeacon.getMapName());
            this.setMaxRange(this.currentBeacon.getMapHeight());
        } else {
            this.setThreshold(threshold);
            this.setMinThreshold(minthreshold);
            this.setMapMatchThreshold(mapmatchthreshold);
            this.setMapId(mastercode.getMapName());

        }
        PISAppScanIBeaconSettings.getFromPreferences(this.context);
        PISPosition position = this.computeFusedPosition(point);
        if (position != null) {
            position.set_type(PISPosition.TYPE_IBEACON);
            if (this.currentBeacon != null) {
                EngineConfig config = EngineConfig.loadFromPreferences(this.getContext());

                if (config != null) {
                    // The guard tests the beacon's coordinates, while the conversion reads the
                    // fix's own x/y. The fused fix receives the accuracy from computeFusedPosition
                    // only inside this branch.
                    if (!Double.isInfinite(this.currentBeacon.getPositionX()) && !Double.isInfinite(this.currentBeacon.getPositionY())) {
                        if (!Double.isNaN(this.currentBeacon.getPositionX()) && !Double.isNaN(this.currentBeacon.getPositionY())) {
                            UtmConverter.utmToLatLng(config.getMapZone() * 1.0, position);
                            position.set_accuracy(this.accuracy);

                        }
                    }
                }


            } else {
                Log.d(PositionFusion.TAG, "PIS (intern) no current Beacon detected.");
            }
            // Stored as a copy; the receiver then dispatches it and passes it to updatePosition.
            this.beaconPosition = new PISPosition(position);
        } else {
            this.beaconPosition = null;
            this.currentBeacon = null;

        }
    }

    /**
     * Android lets a broadcast through only if each of its categories is in the filter, so intents
     * with no categories, or with these two, get through. Of the three actions, the receiver acts
     * only on POSITION_READY.
     */
    private static IntentFilter buildIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addCategory("android.intent.category.DEFAULT");
        filter.addCategory("com.renvotia.CoreEngine.LocationManager.LOCATIONMANAGER_PROCESS");
        filter.addAction("com.renvotia.CoreEngine.LocationManager.INIT_PROCESS");
        filter.addAction("com.renvotia.CoreEngine.LocationManager.POSITION_READY");
        filter.addAction("com.renvotia.CoreEngine.LocationManager.START_PROCESS");
        return filter;
    }

    private PISLocationManagerIService locationService;
    private boolean serviceBound = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder serviceBinder) {
            // The binder is cast to the service's LocalBinder to obtain the service object itself.
            PISLocationManagerIService.LocalBinder binder = (PISLocationManagerIService.LocalBinder) serviceBinder;
            PositionFusion.this.locationService = binder.getService();

            PositionFusion.this.serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            PositionFusion.this.serviceBound = false;
        }

    };


    /**
     * Reacts only to POSITION_READY with position type 0; a missing type extra reads as -1 and is
     * ignored.
     */
    class PositionReadyReceiver extends BroadcastReceiver {
        private PositionReadyReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.renvotia.CoreEngine.LocationManager.POSITION_READY".equals(intent.getAction())) {
                switch (intent.getIntExtra("com.renvotia.CoreEngine.LocationManager.TYPE_POSITION",
                        -1)) {
                    case 0:
                        // Order matters here. handlePositionIntent refreshes beaconPosition, the
                        // listeners then see the processed beacon fix, and only afterwards does
                        // updatePosition decide whether it becomes the fused position.
                        PositionFusion.this.handlePositionIntent(intent);
                        if (PositionFusion.this.beaconPosition != null && PositionFusion.this.currentBeacon != null) {

                            PositionFusion.this.dispatchBeaconPosition();
                        }
                        if (PositionFusion.this.currentBeacon != null) {
                            if (PositionFusion.this.beaconPosition != null) {

                                PositionFusion.this.updatePosition(PositionFusion.this.beaconPosition, 0);
                            }
                        }

                        break;
                    default:
                        break;

                }
            }
        }
    }

    /**
     * A null list is ignored entirely, scan quality included. A non-empty list makes its first
     * record the current beacon and starts asynchronous processing, whose answer arrives through
     * PositionReadyReceiver. An empty list clears the beacon state, notifies the listeners and
     * reports the loss to updatePosition.
     */
    @Override
    public void notifyIBeaconFound(ArrayList<PISScanIBeaconScanRecord> beaconsfound, int qualityScan) {
        if (beaconsfound != null) {
            this.scanQuality = qualityScan;
            if (beaconsfound.size() > 0) {
                this.currentBeacon = new PISScanIBeaconScanRecord(beaconsfound.get(0));
                PISLocationManagerIService.startProcess(this.context, beaconsfound);
            } else {
                Log.d(PositionFusion.TAG, "PIS (intern) BeaconLocation:no beacon detected");
                this.currentBeacon = null;
                this.beaconPosition = null;
                this.dispatchBeaconPosition();
                this.updatePosition(null, 0);
            }

        }
    }

    @Override
    public void notifyIBeaconScanQuality(int qualityScan, int bestRssi) {

    }

    @Override
    public void notifyRawIBeaconFound(ArrayList<PISScanIBeaconScanRecord> beaconsfound) {


    }

    /**
     * System fixes carry only latitude/longitude, so x and y are NaN, which makes utmToLatLng
     * leave this position unchanged if it is ever converted. The altitude fills both z fields.
     */
    @Override
    public void onLocationUpdate(Location location) {
        if (location != null) {
            Log.d(PositionFusion.TAG, "PIS (intern) Location from system:" + location.toString());
            this.systemPosition = new PISPosition();
            this.systemPosition.set_geoy(location.getLatitude());
            this.systemPosition.set_geox(location.getLongitude());
            this.systemPosition.set_geoz(location.getAltitude());
            this.systemPosition.set_y(Double.NaN);
            this.systemPosition.set_x(Double.NaN);
            this.systemPosition.set_z(location.getAltitude());
            this.systemPosition.set_accuracy(location.getAccuracy());
            this.systemPosition.set_type(PISPosition.TYPE_GPS);
            this.updatePosition(this.systemPosition, 1);
        } else {

            Log.d(PositionFusion.TAG, "PIS (intern) Location from system unavailable");
            this.systemPosition = null;
            this.updatePosition(null, 1);
        }
        // Listeners hear about the system fix after the arbitration, also when it is null.
        this.dispatchSystemPosition();
    }

    // Great-circle distance (m) from the current position; 1000 when it cannot be computed.
    public double distanceToCurrent(PISPosition position) {
        double distance = 1000;
        EngineConfig config = EngineConfig.loadFromPreferences(this.context);
        if (config != null) {
            // Missing latitude/longitude are filled in from the position's UTM x/y, so the
            // argument is modified.
            if (Double.isNaN(position.get_geox()) || Double.isNaN(position.get_geoy())) {
                UtmConverter.utmToLatLng(config.getMapZone() * 1.0, position);
            }
            if (!Double.isNaN(position.get_geox()) && !Double.isNaN(position.get_geoy())) {
                // Without a non-empty current position, the default of 1000 is returned.
                if (this.currentPosition != null && !this.currentPosition.isEmpty()) {
                    // Spherical law of cosines with the radius below: for identical points the
                    // cosine term is 1 and the distance is 0.
                    double latho = Math.toRadians(this.currentPosition.get_geoy());
                    double latde = Math.toRadians(position.get_geoy());
                    double alpho = Math.toRadians(this.currentPosition.get_geox());
                    double alpde = Math.toRadians(position.get_geox());
                    final double rayon = 6.367445E6;
                    double dAlpha = alpho - alpde;
                    // Rounding can push the acos argument slightly above 1 for identical points,
                    // so it is clamped to [-1, 1].
                    distance = rayon * Math.acos(Math.max(-1.0, Math.min(1.0, (Math.sin(latho) * Math.sin(latde)) + (Math.cos(latho) * Math.cos(latde) * Math.cos(dAlpha)))));
                }
            }
        }


        return distance;
    }

    private PISPosition referencePosition = null;

    // Moves the reference position by baselength metres along azimuth (radians).
    public PISPosition offsetPosition(float baselength, float azimuth) {
        PISPosition newReferencePosition = null;
        // The reference is seeded from the current fused position after start or any
        // dispatchPosition has cleared it. After that, each call moves on from the previous
        // result, so steps chain.
        if (this.referencePosition == null) {
            this.referencePosition = new PISPosition(this.getCurrentPosition());
        }
        if (this.referencePosition != null) {
            // A NaN heading or an empty reference returns null and leaves the reference where it
            // was.
            if (Float.isNaN(azimuth) == false) {
                if (this.referencePosition.isEmpty() == false) {

                    newReferencePosition = new PISPosition(this.referencePosition);
                    double stepScale = baselength;
                    // Angular distance: the length divided by the radius in metres that
                    // distanceToCurrent also uses.
                    double radstepCorrect = stepScale / 6367445.0;
                    double radAzimuth = azimuth;
                    double rawPhi = 0;
                    double newLatitude = 0;
                    double loreferenceLatitude = this.referencePosition.get_geoy();
                    double loreferenceLongitude = this.referencePosition.get_geox();
                    // Destination-point formula on a sphere. Example: azimuth 0 and 10 m keep the
                    // longitude, since sin 0 is 0, and raise the latitude by 10 / 6367445 rad,
                    // about 0.00009 degrees.
                    newLatitude = Math.sin(Math.toRadians(loreferenceLatitude)) * Math.cos(radstepCorrect);
                    newLatitude += Math.cos(Math.toRadians(loreferenceLatitude)) * Math.sin(radstepCorrect) * Math.cos(radAzimuth);
                    newLatitude = Math.asin(newLatitude);
                    rawPhi = Math.sin(radAzimuth) * Math.sin(radstepCorrect) * Math.cos(Math.toRadians(loreferenceLatitude));
                    rawPhi = Math.atan2(rawPhi, Math.cos(radstepCorrect) - Math.sin(Math.toRadians(loreferenceLatitude)) * Math.sin(newLatitude));
                    rawPhi += Math.toRadians(loreferenceLongitude);
                    newReferencePosition.set_geox(Math.toDegrees(rawPhi));
                    newReferencePosition.set_geoy(Math.toDegrees(newLatitude));
                    this.referencePosition = new PISPosition(newReferencePosition);
                }
            }

        }

        return newReferencePosition;
    }

    private PISPosition stepPosition = null;
    /**
     * Alternates on each step; true means one step has been counted since the last step position.
     */
    private boolean stepPending = false;

    // Only every second step produces a step position, with twice the step length.
    @Override
    public void onStep(float length) {
        if (this.stepPending == true) {
            // The heading is read when the second step arrives and applied to the whole double
            // length.
            this.stepPosition = offsetPosition(2 * length, UploadManager.getInstance().getHeadingRadians());
            PISLogs.getInstance().add_message("PIS (intern) Location Step detected");
            this.dispatchStepPosition();
            this.stepPending = false;
        } else {
            this.stepPending = true;
        }

    }


}

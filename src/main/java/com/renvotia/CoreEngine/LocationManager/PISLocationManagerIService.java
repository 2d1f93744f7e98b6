/*
 * startProcess packs one scan cycle's beacons into a START_PROCESS intent and starts the service.
 * onHandleIntent then runs processBeacons on the worker thread and sends its result through
 * LocalBroadcastManager, so only receivers in this process get the position. A single
 * PositionEstimator instance is kept for the life of the service and reused for every intent. The
 * engine configuration is reloaded from preferences on each call, so a settings change applies to
 * the next batch.
 */
package com.renvotia.CoreEngine.LocationManager;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renvotia.CoreEngine.DataManager.bo.PISPosition;
import com.renvotia.CoreEngine.DataManager.bo.PISScanIBeaconScanRecord;

import java.util.ArrayList;

import unnamed.EngineConfig;
import unnamed.PositionEstimator;

/**
 * Computes the beacon position of a scan cycle off the main thread: startProcess hands it the
 * located beacons (nearest first), PositionEstimator places the user from them with the method of
 * the nearest beacon, in the georeferenced (UTM) coordinates of the beacons, and the position is
 * broadcast locally as POSITION_READY (type 0) with the nearest beacon's thresholds, for
 * PositionFusion.
 */
public class PISLocationManagerIService extends IntentService {

    private static final String TAG = PISLocationManagerIService.class.getSimpleName();

    public static final String ACTION_START_PROCESS = "com.renvotia.CoreEngine.LocationManager.START_PROCESS";
    public static final String ACTION_POSITION_READY = "com.renvotia.CoreEngine.LocationManager.POSITION_READY";
    public static final String EXTRA_LIST_SCAN = "com.renvotia.CoreEngine.LocationManager.LIST_SCAN";
    public static final String EXTRA_TYPE_POSITION = "com.renvotia.CoreEngine.LocationManager.TYPE_POSITION";
    public static final String EXTRA_POINT = "com.renvotia.CoreEngine.LocationManager.POINT";
    public static final String EXTRA_THRESHOLD = "com.renvotia.CoreEngine.LocationManager.THRESHOLD";
    public static final String EXTRA_MINTHRESHOLD = "com.renvotia.CoreEngine.LocationManager.MINTHRESHOLD";
    public static final String EXTRA_MAPMATCHTHRESHOLD = "com.renvotia.CoreEngine.LocationManager.MAPMATCHTHRESHOLD";
    public static final String EXTRA_MASTERNODECODE = "com.renvotia.CoreEngine.LocationManager.MASTERNODECODE";

    /**
     * Same-process clients that bind get this binder and, through getService, the service object
     * itself.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * The estimator is shared across intents and is only used under its own lock.
     */
    private final PositionEstimator estimator = new PositionEstimator();

    public class LocalBinder extends Binder {
        public PISLocationManagerIService getService() {
            return PISLocationManagerIService.this;
        }
    }

    public PISLocationManagerIService() {
        super("PISLocationManagerIService");
    }

    /**
     * Does nothing for a null context or an empty list.
     */
    public static void startProcess(Context context, ArrayList<PISScanIBeaconScanRecord> beacons) {
        if (context != null && beacons != null && !beacons.isEmpty()) {
            Intent intent = new Intent(context, PISLocationManagerIService.class);
            intent.setAction(ACTION_START_PROCESS);
            // The intent carries a new ArrayList, not the caller's list object, and every record
            // must be Parcelable to travel as an extra.
            intent.putParcelableArrayListExtra(EXTRA_LIST_SCAN, new ArrayList<PISScanIBeaconScanRecord>(beacons));
            context.startService(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_START_PROCESS.equals(intent.getAction())) {
            ArrayList<PISScanIBeaconScanRecord> beacons = intent.getParcelableArrayListExtra(EXTRA_LIST_SCAN);
            // A null result, meaning no beacons, sends no broadcast.
            Intent result = processBeacons(this, beacons);
            if (result != null) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(result);
            }
        }
    }

    /**
     * Returns the POSITION_READY intent for these beacons, or null when there are none.
     */
    private Intent processBeacons(Context context, ArrayList<PISScanIBeaconScanRecord> beacons) {
        if (beacons == null || beacons.isEmpty()) {
            return null;
        }
        // The configuration is read again for every batch rather than cached.
        EngineConfig config = EngineConfig.loadFromPreferences(context);
        PISPosition position;
        // The lock serializes every use of the single estimator.
        synchronized (estimator) {
            position = estimator.estimatePosition(beacons, config);
        }
        // Index 0 is the nearest beacon because the list arrives sorted nearest first. It supplies
        // the thresholds and is sent as the master node.
        PISScanIBeaconScanRecord master = beacons.get(0);
        Log.d(TAG, "PIS (intern) position from " + beacons.size() + " beacons: " + position);

        Intent localIntent = new Intent(ACTION_POSITION_READY);
        // A receiver's IntentFilter must list the DEFAULT category, because an intent matches only
        // filters that contain all of its categories.
        localIntent.addCategory("android.intent.category.DEFAULT");
        // Type 0 marks a position derived from beacons.
        localIntent.putExtra(EXTRA_TYPE_POSITION, 0);
        localIntent.putExtra(EXTRA_POINT, position);
        // The nearest beacon's map width goes into THRESHOLD, its scale into MINTHRESHOLD and its
        // bias into MAPMATCHTHRESHOLD.
        localIntent.putExtra(EXTRA_THRESHOLD, master.getMapWidth());
        localIntent.putExtra(EXTRA_MINTHRESHOLD, master.getMapScale());
        localIntent.putExtra(EXTRA_MAPMATCHTHRESHOLD, master.getMapBias());
        // The whole master record is attached, so receivers read its fields directly rather than
        // looking it up again.
        localIntent.putExtra(EXTRA_MASTERNODECODE, master);
        return localIntent;
    }
}

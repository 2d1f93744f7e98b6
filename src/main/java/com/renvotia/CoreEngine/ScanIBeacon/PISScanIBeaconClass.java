package com.renvotia.CoreEngine.ScanIBeacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renvotia.CoreEngine.DataManager.bo.PISAppScanIBeaconSettings;
import com.renvotia.CoreEngine.DataManager.bo.PISIBeaconRow;
import com.renvotia.CoreEngine.DataManager.bo.PISScanIBeaconScanRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;

import unnamed.AppPreferences;
import unnamed.BeaconBroadcaster;
import unnamed.BeaconRepository;
import unnamed.EngineConfig;
import unnamed.IBeaconScanListener;
import unnamed.SystemDbHelper;

/**
 * Process-wide iBeacon scanner. Scanning runs in cycles: Bluetooth LE advertisements are heard for
 * the configured scan interval, then every beacon heard at least the configured minimum number of
 * times becomes one record with its averaged RSSI, matched to its row of the ibeacon table. The
 * listeners then get the raw list (every beacon heard), the located list (matched beacons, nearest
 * first) with the scan quality, and the quality alone; the same lists are broadcast locally
 * through BeaconBroadcaster. The next cycle starts after the configured pause.
 */
public class PISScanIBeaconClass implements BluetoothAdapter.LeScanCallback {

    private static final String TAG = PISScanIBeaconClass.class.getSimpleName();
    /**
     * Built eagerly at class load, so getInstance never returns null.
     */
    private static PISScanIBeaconClass instance = new PISScanIBeaconClass();

    private Context context = null;
    private BluetoothAdapter bluetoothAdapter = null;
    private Handler handler = null;
    private BeaconRepository beaconRepository = null;
    private BeaconBroadcaster broadcaster = null;
    private ArrayList<PISIBeaconRow> beaconRows = new ArrayList<PISIBeaconRow>();

    private final ArrayList<IBeaconScanListener> listeners = new ArrayList<IBeaconScanListener>();
    private final ArrayList<String> listenerKeys = new ArrayList<String>();

    // Readings of the running cycle, by "uuid+major+minor".
    private final LinkedHashMap<String, Reading> readings = new LinkedHashMap<String, Reading>();
    private boolean scanning = false;
    private int cycle = 0;

    private static class Reading {
        String uuid;
        int major;
        int minor;
        BluetoothDevice device;
        double rssiSum;
        int count;
        int txPower;
    }

    public static PISScanIBeaconClass getInstance() {
        return instance;
    }

    private PISScanIBeaconClass() {
    }

    /**
     * Can run again after a data update: the beacon rows are read again from the system database.
     */
    public void initialize(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Created once, so stopScan removes callbacks from the same handler that posted them.
        // Cycle steps after the first run on the main thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        broadcaster = new BeaconBroadcaster(this.context);
        beaconRepository = new BeaconRepository(SystemDbHelper.getInstance(this.context));
        loadBeaconRows();
    }

    private void loadBeaconRows() {
        ArrayList<PISIBeaconRow> rows = null;
        try {
            rows = beaconRepository.getAllBeacons();
        } catch (RuntimeException e) {
            Log.e(TAG, "PIS (intern) beacons not loaded:" + e.getMessage());
        }
        // Swapped under the readings lock because publishCycle walks beaconRows while holding it.
        synchronized (readings) {
            beaconRows = rows != null ? rows : new ArrayList<PISIBeaconRow>();
        }
        Log.i(TAG, "PIS (intern) beacons known:" + beaconRows.size());
    }

    /**
     * A listener added again under a known key replaces the earlier one.
     */
    public void addListener(IBeaconScanListener listener, String key) {
        synchronized (listeners) {
            // listenerKeys and listeners stay parallel by index. There is no removal.
            int index = listenerKeys.indexOf(key);
            if (index >= 0) {
                listeners.set(index, listener);
            } else {
                listenerKeys.add(key);
                listeners.add(listener);
            }
        }
    }

    /**
     * Starts the scan cycles unless they run already or the user turned beacon scanning off.
     */
    public void startScan() {
        // A non-null context means initialize ran, so the handler exists. The scanning flag
        // prevents a second chain of cycles.
        if (context == null || scanning) {
            return;
        }
        if (!AppPreferences.load(context).getScanIBeaconEnabled()) {
            Log.i(TAG, "PIS (intern) Scan iBeacon disabled by preferences");
            return;
        }
        scanning = true;
        // The first cycle starts on the caller's thread.
        startCycle.run();
        Log.i(TAG, "PIS (intern) Scan iBeacon started");
    }

    public void stopScan() {
        scanning = false;
        if (handler != null) {
            // Both steps are removed, whichever is pending. A cycle cut short is never published,
            // and its readings are cleared by the next startCycle or resetScan.
            handler.removeCallbacks(startCycle);
            handler.removeCallbacks(endCycle);
        }
        stopLeScan();
        Log.i(TAG, "PIS (intern) Scan iBeacon stopped");
    }

    /**
     * Drops the readings of the running cycle and reads the beacon rows again.
     */
    public void resetScan() {
        synchronized (readings) {
            readings.clear();
        }
        cycle = 0;
        if (beaconRepository != null) {
            loadBeaconRows();
        }
    }

    /**
     * Stops scanning and clears its state, so that the next initialize and startScan begin anew.
     */
    public void restartScan(Context context) {
        stopScan();
        resetScan();
    }

    private final Runnable startCycle = new Runnable() {
        @Override
        public void run() {
            synchronized (readings) {
                readings.clear();
            }
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                try {
                    bluetoothAdapter.startLeScan(PISScanIBeaconClass.this);
                } catch (RuntimeException e) {
                    Log.e(TAG, "PIS (intern) LE scan not started:" + e.getMessage());
                }
            }
            // The interval is in seconds. Missing or non-positive values fall back to 2000 ms, and
            // 1.5 gives 1500 ms.
            handler.postDelayed(endCycle, seconds(getConfig() != null ? getConfig().getBeaconScanInterval() : -1f, 2000L));
        }
    };

    private final Runnable endCycle = new Runnable() {
        @Override
        public void run() {
            stopLeScan();
            publishCycle();
            if (scanning) {
                // With no positive pause, the next cycle is posted with no delay.
                handler.postDelayed(startCycle, seconds(getConfig() != null ? getConfig().getBeaconScanPause() : -1f, 0L));
            }
        }
    };

    private EngineConfig getConfig() {
        // Preferences are read on each call, so changed settings apply from the next cycle.
        return context != null ? EngineConfig.loadFromPreferences(context) : null;
    }

    private static long seconds(float value, long defaultMillis) {
        return value > 0 ? (long) (value * 1000L) : defaultMillis;
    }

    private void stopLeScan() {
        if (bluetoothAdapter != null) {
            try {
                bluetoothAdapter.stopLeScan(this);
            } catch (RuntimeException e) {
                Log.e(TAG, "PIS (intern) LE scan not stopped:" + e.getMessage());
            }
        }
    }

    /**
     * Keeps iBeacon advertisements: Apple's company id 0x004C, then type 0x02 and length 0x15,
     * then the 16-byte uuid, major, minor (big endian) and the signed tx power at 1 m.
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (scanRecord == null) {
            return;
        }
        // The pattern spans 25 bytes from start, up to the tx power at start+24, so that byte must
        // lie inside the record.
        for (int start = 0; start + 24 < scanRecord.length; start++) {
            if ((scanRecord[start] & 0xff) == 0x4c && (scanRecord[start + 1] & 0xff) == 0x00
                    && (scanRecord[start + 2] & 0xff) == 0x02 && (scanRecord[start + 3] & 0xff) == 0x15
                    && start + 24 < scanRecord.length) {
                StringBuilder hex = new StringBuilder();
                for (int i = 0; i < 16; i++) {
                    // Lowercase hex in 8-4-4-4-12 form, with dashes after bytes 4, 6, 8 and 10.
                    hex.append(String.format(Locale.US, "%02x", scanRecord[start + 4 + i] & 0xff));
                    if (i == 3 || i == 5 || i == 7 || i == 9) {
                        hex.append('-');
                    }
                }
                int major = ((scanRecord[start + 20] & 0xff) << 8) | (scanRecord[start + 21] & 0xff);
                int minor = ((scanRecord[start + 22] & 0xff) << 8) | (scanRecord[start + 23] & 0xff);
                // The byte sign-extends: 0xC5 gives -59 dBm.
                int txPower = scanRecord[start + 24];
                addReading(hex.toString(), major, minor, device, rssi, txPower);
                // Only the first iBeacon pattern of an advertisement is taken.
                return;
            }
        }
    }

    private void addReading(String uuid, int major, int minor, BluetoothDevice device, int rssi, int txPower) {
        String key = uuid + "+" + major + "+" + minor;
        synchronized (readings) {
            Reading reading = readings.get(key);
            if (reading == null) {
                reading = new Reading();
                reading.uuid = uuid;
                reading.major = major;
                reading.minor = minor;
                readings.put(key, reading);
            }
            // RSSI accumulates for the average. The device and tx power keep the latest reading.
            reading.device = device;
            reading.rssiSum += rssi;
            reading.count++;
            reading.txPower = txPower;
        }
    }

    /**
     * Ends a cycle: averages the readings, matches them to the beacon rows and tells the
     * listeners. Quality is the share (percent) of the beacons heard that could be located.
     */
    private void publishCycle() {
        cycle++;
        EngineConfig config = getConfig();
        // Values of 0 or below become 1. Beacons heard fewer times are left out of the raw list
        // too.
        int minimumNbRssi = config != null ? Math.max(1, config.getMinimumNbRssi()) : 1;
        PISAppScanIBeaconSettings appSettings = context != null ? PISAppScanIBeaconSettings.getFromPreferences(context) : null;

        ArrayList<PISScanIBeaconScanRecord> raw = new ArrayList<PISScanIBeaconScanRecord>();
        ArrayList<PISScanIBeaconScanRecord> located = new ArrayList<PISScanIBeaconScanRecord>();
        synchronized (readings) {
            for (Reading reading : readings.values()) {
                if (reading.count < minimumNbRssi) {
                    continue;
                }
                PISScanIBeaconScanRecord record = new PISScanIBeaconScanRecord(reading.uuid, reading.major, reading.minor,
                        reading.device, reading.rssiSum / reading.count, reading.count, reading.txPower);
                for (PISIBeaconRow row : beaconRows) {
                    if (record.matches(row)) {
                        record.setMap(row, appSettings);
                        // The first matching row wins.
                        break;
                    }
                }
                raw.add(record);
                // Only mapped beacons with a computable distance are located.
                if (record.hasMap() && !Double.isNaN(record.computeDistance())) {
                    located.add(record);
                }
            }
            // Cleared so each reading is published at most once.
            readings.clear();
        }

        Collections.sort(located, new Comparator<PISScanIBeaconScanRecord>() {
            @Override
            public int compare(PISScanIBeaconScanRecord a, PISScanIBeaconScanRecord b) {
                return Double.compare(a.computeDistance(), b.computeDistance());
            }
        });

        // The empty case avoids division by zero. Integer percent: 3 of 5 gives 60, and 2 of 3
        // gives 66.
        int quality = raw.isEmpty() ? 0 : (located.size() * 100) / raw.size();
        notifyListeners(raw, located, quality);
    }

    /**
     * Tells every listener about one cycle's readings, as the scanner does at the end of each
     * cycle, and broadcasts them.
     */
    private void notifyListeners(ArrayList<PISScanIBeaconScanRecord> raw, ArrayList<PISScanIBeaconScanRecord> located, int quality) {
        ArrayList<IBeaconScanListener> targets;
        synchronized (listeners) {
            // Copied under the lock, so callbacks run outside it and may add listeners without
            // disturbing the loop.
            targets = new ArrayList<IBeaconScanListener>(listeners);
        }
        for (IBeaconScanListener listener : targets) {
            if (listener != null) {
                // Each listener gets its own copies, so changes made by one don't reach another or
                // the broadcast.
                listener.notifyRawIBeaconFound(new ArrayList<PISScanIBeaconScanRecord>(raw));
                listener.notifyIBeaconFound(new ArrayList<PISScanIBeaconScanRecord>(located), quality);
                // Listeners get the located count as the second value, while the broadcast gets
                // the cycle number.
                listener.notifyIBeaconScanQuality(quality, located.size());
            }
        }
        if (broadcaster != null) {
            broadcaster.broadcastRawIBeaconFound(raw);
            broadcaster.broadcastIBeaconFound(located, quality);
            broadcaster.broadcastScanQuality(quality, cycle);
        }
    }
}

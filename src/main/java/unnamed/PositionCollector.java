/*
 * Singleton that listens to scans and positions and owns the upload schedule for the two
 * collection files. init must run first: it stores the context that every callback and file path
 * needs, and until then the callbacks return without writing. Appends from the listener callbacks
 * and uploads from the timer thread share one lock on the files, so a file is never read or
 * deleted while lines are being written to it. stop cancels the uploads but keeps the context, so
 * the callbacks go on appending while collection stays enabled.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.renvotia.CoreEngine.DataManager.bo.PISPosition;
import com.renvotia.CoreEngine.DataManager.bo.PISScanIBeaconScanRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Sensor and data collection service. init starts the heading and step sensors (UploadManager).
 * As a scan listener it records every beacon reading of a scan cycle (ranging data) and, as a
 * position listener, every beacon position PositionFusion hands over for collection (user location
 * data), each as CSV lines in the renvotia/sendIBeaconScan and renvotia/sendIBPosition folders of
 * the app's external files. When the engine settings give an upload URL and interval, the
 * collected file is posted there periodically and deleted once the server accepts it. Collection
 * runs only while both the engine settings and the user's preferences enable it.
 */
public class PositionCollector implements IBeaconScanListener, PositionListener {

    private static final String TAG = PositionCollector.class.getSimpleName();
    /**
     * Created when the class loads; every caller shares this one object.
     */
    private static PositionCollector INSTANCE = new PositionCollector();

    private Context context = null;
    /**
     * One Timer thread runs both upload tasks in turn; null while nothing is scheduled.
     */
    private Timer uploadTimer = null;
    /**
     * Guards both files: an upload holds it from reading the file until deleting it, so lines
     * appended meanwhile wait and go into a new file instead of being deleted unsent.
     */
    private final Object fileLock = new Object();

    public static PositionCollector getInstance() {
        return INSTANCE;
    }

    private PositionCollector() {
    }

    /**
     * Can run more than once; the upload timer is rebuilt from the current settings each time.
     */
    public void init(Context context) {
        // Kept for every later callback and file path; UploadManager is initialised before its
        // sensors are registered.
        this.context = context;

        UploadManager.getInstance().init(context);
        UploadManager.getInstance().registerSensors();

        // Cancelling the old timer first keeps a repeated init from running each upload twice.
        if (uploadTimer != null) {
            uploadTimer.cancel();
            uploadTimer = null;
        }
        // Upload settings are read only here, so a new URL or interval takes effect at the next
        // init.
        EngineConfig config = EngineConfig.loadFromPreferences(context);
        if (config != null) {
            // Each upload needs both a URL and a positive interval, and either one may be
            // scheduled without the other.
            if (config.getRangingDataUploadUrl() != null && config.getRangingDataUploadInterval() > 0) {
                scheduleUpload(getScanFile(), config.getRangingDataUploadUrl(), config.getRangingDataUploadInterval());
            }
            if (config.getUserLocationDataUploadUrl() != null && config.getUserLocationDataUploadInterval() > 0) {
                scheduleUpload(getPositionFile(), config.getUserLocationDataUploadUrl(), config.getUserLocationDataUploadInterval());
            }
        }
    }

    /**
     * Stops the sensors and the uploads; collected files stay for the next start.
     */
    public void stop(Context context) {
        UploadManager.getInstance().unregisterSensors();
        if (uploadTimer != null) {
            uploadTimer.cancel();
            uploadTimer = null;
        }
    }

    private void scheduleUpload(final File file, final String url, float intervalSeconds) {
        if (uploadTimer == null) {
            uploadTimer = new Timer();
        }
        // Example: an interval of 2.5 seconds gives a period of 2500 ms, and the first upload runs
        // one period after scheduling, not at once.
        long period = (long) (intervalSeconds * 1000L);
        uploadTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                upload(file, url);
            }
        }, period, period);
    }

    private File getScanFile() {
        return new File(context.getExternalFilesDir(null) + "/renvotia/sendIBeaconScan/ibeaconscan.csv");
    }

    private File getPositionFile() {
        return new File(context.getExternalFilesDir(null) + "/renvotia/sendIBPosition/ibposition.csv");
    }

    /**
     * Reads the settings and preferences on every scan cycle, so turning collection off takes
     * effect at the next cycle without a new init.
     */
    private boolean isRangingCollectionEnabled() {
        EngineConfig config = EngineConfig.loadFromPreferences(context);
        return config != null && config.isRangingDataCollectionEnabled()
                && AppPreferences.load(context).getRangingDataCollectionEnabled();
    }

    private boolean isUserLocationCollectionEnabled() {
        EngineConfig config = EngineConfig.loadFromPreferences(context);
        return config != null && config.isUserLocationDataCollectionEnabled()
                && AppPreferences.load(context).getUserLocationDataCollectionEnabled();
    }

    /**
     * Creates the folder on first use and appends, so lines from earlier runs stay until an
     * accepted upload deletes the file; a write error is logged and those lines are lost.
     */
    private void append(File file, String lines) {
        synchronized (fileLock) {
            File folder = file.getParentFile();
            if (folder != null && !folder.exists()) {
                folder.mkdirs();
            }
            FileWriter writer = null;
            try {
                writer = new FileWriter(file, true);
                writer.write(lines);
            } catch (IOException e) {
                Log.e(TAG, "PIS (intern) collect error:" + e.getMessage());
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        Log.e(TAG, "PIS (intern) collect error:" + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Posts the file as text/csv and deletes it when the server answers 2xx; the lines collected
     * meanwhile wait for the next upload.
     */
    private void upload(File file, String url) {
        // The lock is held across the whole exchange, so appends wait for as long as the connect
        // and read timeouts allow.
        synchronized (fileLock) {
            // A missing or empty file sends no request.
            if (!file.exists() || file.length() == 0) {
                return;
            }
            HttpURLConnection connection = null;
            try {
                byte[] body = new byte[(int) file.length()];
                InputStream in = new FileInputStream(file);
                int offset = 0;
                int read;
                // read may return fewer bytes than asked, so the loop goes on until the buffer is
                // full or the stream ends; offset is the count actually read.
                while (offset < body.length && (read = in.read(body, offset, body.length - offset)) != -1) {
                    offset += read;
                }
                in.close();

                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestProperty("Content-Type", "text/csv; charset=utf-8");
                // Sends exactly offset bytes with a Content-Length header instead of buffering the
                // body.
                connection.setFixedLengthStreamingMode(offset);
                OutputStream out = connection.getOutputStream();
                out.write(body, 0, offset);
                out.close();

                int code = connection.getResponseCode();
                // After a refusal or an IOException the file stays, and the next period sends it
                // again together with any newer lines.
                if (code >= 200 && code < 300) {
                    file.delete();
                    Log.i(TAG, "PIS (intern) collected data sent to " + url);
                } else {
                    Log.e(TAG, "PIS (intern) collected data refused by " + url + ": " + code);
                }
            } catch (IOException e) {
                Log.e(TAG, "PIS (intern) collected data not sent:" + e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    // Ranging data: one line per beacon of the cycle:
    // time;code;uuid;major;minor;rssi;nbRssi;txPower;distance;heading;quality
    @Override
    public void notifyIBeaconFound(ArrayList<PISScanIBeaconScanRecord> list, int quality) {
        if (context == null || list == null || list.isEmpty() || !isRangingCollectionEnabled()) {
            return;
        }
        // One timestamp and one heading serve every line of the cycle, so a cycle's rows can be
        // grouped by time.
        long time = System.currentTimeMillis();
        String heading = UploadManager.getInstance().getHeadingString();
        StringBuilder lines = new StringBuilder();
        // computeDistance runs for each record as its line is built.
        for (PISScanIBeaconScanRecord record : list) {
            lines.append(time).append(';')
                    .append(record.getMapName()).append(';')
                    .append(record.getAddress()).append(';')
                    .append(record.getMajor()).append(';')
                    .append(record.getMinor()).append(';')
                    .append(record.getRssi()).append(';')
                    .append(record.getNbRssi()).append(';')
                    .append(record.getTxPower()).append(';')
                    .append(record.computeDistance()).append(';')
                    .append(heading).append(';')
                    .append(quality).append('\n');
        }
        // The whole cycle goes in one append, so its lines are never interleaved with another
        // write.
        append(getScanFile(), lines.toString());
    }

    /**
     * The remaining callbacks belong to the listener contracts but record nothing here.
     */
    @Override
    public void notifyIBeaconScanQuality(int quality, int cycle) {
    }

    @Override
    public void notifyRawIBeaconFound(ArrayList<PISScanIBeaconScanRecord> list) {
    }

    @Override
    public void notifyNewPosition(PISPosition position, PISScanIBeaconScanRecord currentBeacon, int scanQuality) {
    }

    @Override
    public void notifyNewIBeaconPosition(PISPosition position, PISScanIBeaconScanRecord currentBeacon, int scanQuality) {
    }

    @Override
    public void notifyNewSystemPosition(PISPosition position) {
    }

    @Override
    public void notifyNewStepPosition(PISPosition position) {
    }

    // User location data: time;x;y;lat;long;floor;floorAlias;accuracy;type;mapmatch;beacon;quality
    @Override
    public void notifyNewIBeaconPositionToCollect(PISPosition position, PISScanIBeaconScanRecord currentBeacon, int scanQuality) {
        // An empty position is not recorded.
        if (context == null || position == null || position.isEmpty() || !isUserLocationCollectionEnabled()) {
            return;
        }
        // The lat column takes get_geoy and the long column get_geox; the beacon column is empty
        // when no current beacon is given.
        String line = System.currentTimeMillis() + ";"
                + position.get_x() + ";"
                + position.get_y() + ";"
                + position.get_geoy() + ";"
                + position.get_geox() + ";"
                + position.get_floor() + ";"
                + position.get_aliasfloor() + ";"
                + position.get_accuracy() + ";"
                + position.get_type() + ";"
                + position.get_mapmatch() + ";"
                + (currentBeacon != null ? currentBeacon.getMapName() : "") + ";"
                + scanQuality + "\n";
        append(getPositionFile(), line);
    }
}

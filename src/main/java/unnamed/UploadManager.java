/*
 * Keeps one shared sensor listener that tracks compass heading from the accelerometer and
 * magnetometer and forwards step-detector events. init stores the Context and looks up the
 * sensors, and registerSensors attaches this listener to them. Without a prior init,
 * registerSensors does nothing, because sensorManager is still null. onSensorChanged stores the
 * newest reading of each sensor and, once both have reported, recomputes the heading that the
 * getters return. Step events go to the listener set with setStepListener.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.renvotia.CoreEngine.Utils.PISLogs;

public class UploadManager implements SensorEventListener {

    private static UploadManager INSTANCE = new UploadManager();
    public static String TAG = UploadManager.class.getName();

    private Sensor accelerometer;
    private Sensor magnetometer;
    private Sensor stepDetector;
    private StepListener stepListener;

    private final float threshold;
    private final float coefficient;
    private float[] buffer;
    private int state;
    public int mode;
    private Context context;
    private SensorManager sensorManager;

    private float headingDegrees;
    private float headingRadians;
    private float filteredDegrees;
    private float filteredRadians;

    private float[] accelValues;
    private float[] magneticValues;
    private boolean accelReady;
    private boolean magReady;

    private float[] rotationMatrix;
    private float[] orientationValues;


    public static UploadManager getInstance() {

        return INSTANCE;
    }


    private UploadManager() {
        threshold = 240.0f;
        coefficient = 1.97f;
        buffer = new float[2];
        state = -1;
        mode = 0;
        context = null;
        sensorManager = null;

        // The heading starts as NaN, which getHeadingString treats as no heading yet.
        headingDegrees = Float.NaN;
        headingRadians = Float.NaN;
        filteredDegrees = Float.NaN;
        filteredRadians = Float.NaN;

        accelValues = new float[3];
        magneticValues = new float[3];
        accelReady = false;
        magReady = false;

        rotationMatrix = new float[9];
        orientationValues = new float[3];

        stepListener = null;
    }

    public void init(Context ctx) {
        context = ctx;
        initSensors();
    }

    public void setStepListener(StepListener listener) {
        stepListener = listener;
    }

    private void initSensors() {
        if (context != null) {
            PackageManager pm = context.getPackageManager();

            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

            //Check if device has accelerometer
            if(pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)) accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            else accelerometer = null;

            // getDefaultSensor returns null when the device lacks the sensor.
            magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

            //Check if step sensor is enabled
            EngineConfig engineConfig = EngineConfig.loadFromPreferences(context);
            // The step detector is looked up only when EngineConfig exists and enables the step
            // provider. Otherwise it stays unset and registerSensors skips it.
            if(engineConfig!=null) {
                if(engineConfig.isStepProviderEnabled()) {
                    Log.d(TAG, "PIS (intern) try to register TYPE_STEP_DETECTOR");
                    Log.d(TAG, "PIS (intern) TYPE_STEP_DETECTOR registred");
                    stepDetector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
                }
            }
        }
    }

    public void registerSensors() {
        if (this.sensorManager != null) {
            // The accelerometer and magnetometer use the faster SENSOR_DELAY_GAME rate, and the
            // step detector uses the slower SENSOR_DELAY_NORMAL rate.
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);

            if(stepDetector!=null){
                sensorManager.registerListener(this, stepDetector, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public void unregisterSensors() {
        if(sensorManager != null) {
            // This removes the listener from every sensor it was registered for.
            sensorManager.unregisterListener(this);
        }
    }


    public String getHeadingString() {
        String value = "";
        // Returns an empty string until a finite heading has been computed.
        if (!Float.isNaN(headingDegrees) && !Float.isInfinite(headingDegrees)) {
            value = String.valueOf(headingDegrees);
        }
        return value;
    }

    public float getHeadingRadians() {
        return headingRadians;
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == accelerometer) {
            // The readings are copied because the system may reuse the event's values array for
            // later events.
            System.arraycopy(event.values, 0, accelValues, 0, event.values.length);
            accelReady = true;
        }

        if(event.sensor == magnetometer) {
            System.arraycopy(event.values, 0, magneticValues, 0, event.values.length);
            magReady = true;
        }

        // Each step-detector event reports one step with a fixed length of 0.55. It reaches the
        // listener only when both the detector and a listener are set.
        if(stepDetector!=null) {
            if (stepListener != null) {
                if (event.sensor == stepDetector) {
                    Log.d(TAG, "PIS (intern) Step detected");
                    PISLogs.getInstance().add_message("PIS (intern) Step detected");
                    stepListener.onStep(0.55f);
                }
            }
        }

        // The ready flags are never cleared, so once each sensor has reported, every event
        // recomputes the heading from the latest stored pair.
        if (accelReady && magReady) {
            SensorManager.getRotationMatrix(rotationMatrix, null, accelValues, magneticValues);
            SensorManager.getOrientation(rotationMatrix, orientationValues);

            // getOrientation puts the azimuth, in radians between -π and π, in element 0.
            // headingRadians keeps that raw value without the adjustment below.
            float azimuthRad = orientationValues[0];
            float azimuthDegrees = (float) Math.toDegrees(azimuthRad);
            headingRadians = azimuthRad;
            // Negative azimuths are moved into 0 to 360, and both branches subtract 0.35 degrees.
            // Example: -90° gives -90 + 360 - 0.35 = 269.65, and 10° gives 9.65.
            if (azimuthDegrees < 0) {
                headingDegrees = azimuthDegrees + 360f - 0.35f;
            } else {
                headingDegrees = azimuthDegrees - 0.35f;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.i(TAG, "quality:" + String.valueOf(accuracy) + " sensor name:" + sensor.getName());
    }
}

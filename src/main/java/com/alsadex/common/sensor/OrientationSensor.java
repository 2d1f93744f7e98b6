/*
 * Turns accelerometer and magnetometer readings into a compass heading. The latest reading of each
 * sensor is kept in a buffer; once both sensors have reported since register, every new reading of
 * either builds a rotation matrix and passes its azimuth to the listener. Calls to register are
 * paired with unregister, which stops both sensors and drops the listener so that late events
 * reach no one.
 */
package com.alsadex.common.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports the device's heading (azimuth) from the accelerometer and the magnetic field sensor.
 */
public class OrientationSensor implements SensorEventListener {

    public interface OrientationListener {
        /**
         * @param radians the azimuth, from -π to π, 0 being magnetic north, growing eastwards
         */
        void onHeadingChanged(float radians);
    }

    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private final Sensor magnetometer;
    /**
     * Allocated once and reused on every event, since sensor events can arrive many times a
     * second.
     */
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private final float[] rotation = new float[9];
    private final float[] orientation = new float[3];
    /**
     * Stays false until the matching sensor has reported after the latest register, so no heading
     * is built from a zeroed or stale vector.
     */
    private boolean hasGravity;
    private boolean hasGeomagnetic;
    private OrientationListener listener;

    public OrientationSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing service or sensor leaves the field null, and register then does nothing.
        accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    /**
     * Starts sending headings to the listener; a device without both sensors sends none.
     */
    public void register(OrientationListener listener) {
        this.listener = listener;
        if (accelerometer != null && magnetometer != null) {
            // Reset so that a new registration waits for fresh readings from both sensors.
            hasGravity = false;
            hasGeomagnetic = false;
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void unregister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        listener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Only the first three values are taken, the x, y and z axes.
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        if (hasGravity && hasGeomagnetic && listener != null
                && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            SensorManager.getOrientation(rotation, orientation);
            // Index 0 of the orientation is the azimuth; pitch and roll are not used.
            listener.onHeadingChanged(orientation[0]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

/*
 * Base activity that watches the accelerometer and opens MooBoxActivity. onCreate decides whether
 * to set up the sensor, skipping tablets, a disabled feature or a missing sensor service. onResume
 * registers this activity as listener and onPause unregisters it. onSensorChanged hands the y-axis
 * reading to the shared ClickThrottle, which decides whether the box opens.
 */
package com.alsadex.extras.moobox;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alsadex.Application;
import com.alsadex.common.throttle.ClickThrottle;
import com.alsadex.utils.DeviceInfo;

public class AbstractMooBoxActivity extends FragmentActivity implements SensorEventListener {

	private float[] accelerometerValues = new float[3];
	private float[] magnetometerValues = new float[3];

	private static final float[] rotationMatrix = new float[9];
	private static final float[] remappedMatrix = new float[9];
	private static final float[] orientationAngles = new float[3];

	private SensorManager sensorManager;
	private Sensor accelerometer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each break IF ends setup early, leaving sensorManager or accelerometer null so that
		// onResume registers nothing.
		IF: {
			// If it's a tablet, MooBox is disabled
			if (DeviceInfo.isTablet()) {
				break IF;
			}

			// If MooBox is desactivated, skip sensor setup
			if (!Application.getInstance().isMooBoxActivated()) {
				break IF;
			}

			// Get sensors
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			if (sensorManager == null) {
				break IF;
			}

			accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// accelerometer is null when the device has no such sensor, because getDefaultSensor
		// returns null in that case.
		if (sensorManager != null && accelerometer != null) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

			// Index 1 is the y axis: held upright the reading is near +9.8, and upside down it is
			// negative. Below 0 begins handling and above 7 registers a tap that may open the box.
			// For example, -2 begins, 8 taps, and 3 does nothing.
			final int axis = 1;
			if (event.values[axis] < 0.f) {
				ClickThrottle.getInstance().beginHandling();
			} else if (event.values[axis] > 7.f) {
				if (ClickThrottle.getInstance().registerTap()) {
					startActivity(new Intent(this, MooBoxActivity.class));
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

}

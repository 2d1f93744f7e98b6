/*
 * Turns the default Bluetooth adapter on when it is off or turning off, and does nothing on a
 * device with no adapter.
 */
package com.alsadex.utils;

import android.bluetooth.BluetoothAdapter;

public class BluetoothHelper {

	public static void enableBluetooth() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			if (adapter.getState() == BluetoothAdapter.STATE_OFF || adapter.getState() == BluetoothAdapter.STATE_TURNING_OFF) {
				adapter.enable();
			}
		}
	}

}

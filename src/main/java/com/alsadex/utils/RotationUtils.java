package com.alsadex.utils;

public class RotationUtils {
	/**
	 * Rounds to the nearest right angle, with 360 folded to 0: 100 gives 90, 330 gives 0.
	 */
	public static int snapToRightAngle(int deviceOrientation) {
		int snappedOrientation = 0;
		// Negative angles stay negative under %, so they yield 0.
		int deviceOrientationPos = deviceOrientation % 360;
		if (deviceOrientationPos > 45) {
			if (deviceOrientationPos < 135) {
				snappedOrientation = 90;
			} else if (deviceOrientationPos < 225) {
				snappedOrientation = 180;
			} else if (deviceOrientationPos < 315) {
				snappedOrientation = 270;
			}
		}

		return snappedOrientation;
	}
}

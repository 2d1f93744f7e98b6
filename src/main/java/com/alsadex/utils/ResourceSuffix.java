/*
 * Maps a screen aspect ratio or a font scale, by default read from Application, to a resource-name
 * suffix. Both maps start with known values and cache each new lookup, so later calls with the
 * same float skip the search; ConcurrentHashMap keeps these writes usable from several threads.
 * Screen ratios snap to the nearest of seven known ratios, while font scales round up to the next
 * listed step. pickOrientationPart chooses one part of a comma-separated string by device
 * orientation.
 */
package com.alsadex.utils;

import android.text.TextUtils;

import com.alsadex.Application;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceSuffix {

	private static Map<Float, String> screenSuffixes = new ConcurrentHashMap<Float, String>() {
		{
			put(0.56f, "_056");
			put(0.6f, "_060");
			put(0.66f, "_066");
			put(0.75f, "_075");
			put(1.33f, "_133");
			put(1.6f, "_160");
			put(1.77f, "_177");
		}
	};

	private static Map<Float, String> fontScaleSuffixes = new ConcurrentHashMap<Float, String>() {
		{
			put(0.4f, "_040");
			put(0.5f, "_050");
			put(0.6f, "_060");
			put(0.7f, "_070");
			put(0.8f, "_080");
			put(0.9f, "_090");
		}
	};

	public static String getScreenSuffix(float ratio) {
		String suffix = screenSuffixes.get(ratio);
		if (suffix == null) {
			// Each bound is the midpoint between neighbouring keys, such as 0.58 between 0.56 and
			// 0.6, so a ratio gets the nearest key's suffix; a square screen at 1.0 is below 1.04
			// and gets "_075".
			if (ratio < 0.58000004f) {
				suffix = "_056";
			} else if (ratio < 0.63f) {
				suffix = "_060";
			} else if (ratio < 0.70500004f) {
				suffix = "_066";
			} else if (ratio < 1.04f) {
				suffix = "_075";
			} else if (ratio < 1.465f) {
				suffix = "_133";
			} else if (ratio < 1.685f) {
				suffix = "_160";
			} else {
				suffix = "_177";
			}
			// Every distinct unseen ratio adds one entry, so the map grows with the number of
			// different values asked for.
			screenSuffixes.put(ratio, suffix);
		}
		return suffix;
	}

	public static String getCurrentScreenSuffix() {
		return getScreenSuffix(Application.getInstance().getScreenRatio());
	}

	public static String getCurrentFontScaleSuffix() {
		return getFontScaleSuffix(Application.getInstance().getScale());
	}

	public static String getFontScaleSuffix(float value) {
		String suffix = fontScaleSuffixes.get(value);
		if (suffix != null) {
			return suffix;
		}
		// The map is a hash map with no key order, so this walk keeps the smallest key above the
		// value and caches that key's suffix.
		Float bestKey = null;
		String best = null;
		for (Map.Entry<Float, String> entry : fontScaleSuffixes.entrySet()) {
			// For example, 0.65 picks key 0.7 and returns "_070"; any value above 0.9 finds no
			// larger key and returns "" without caching.
			if (value < entry.getKey() && (bestKey == null || entry.getKey() < bestKey)) {
				bestKey = entry.getKey();
				best = entry.getValue();
			}
		}
		if (best != null) {
			fontScaleSuffixes.put(value, best);
			return best;
		}
		return "";
	}

	/**
	 * The first part is for portrait and the second for landscape; any further parts are ignored,
	 * so "a,b" in landscape returns "b", and a string with no comma is returned whole.
	 */
	public static String pickOrientationPart(String string) {
		if (!TextUtils.isEmpty(string)) {
			final String[] parts = string.split(",");

			if (parts.length == 1) {
				string = parts[0];
			} else if (DeviceInfo.getOrientation().equals(DeviceInfo.Orientation.Landscape)) {
				string = parts[1];
			} else {
				string = parts[0];
			}
		}
		return string;
	}

}

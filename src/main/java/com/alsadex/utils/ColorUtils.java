package com.alsadex.utils;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Colors as the event data writes them: hexadecimal strings, with or without a leading '#'.
 */
public class ColorUtils {

	private static final float DARKEN_FACTOR = 0.8f;

	/**
	 * Parses a hexadecimal color and makes it fully opaque; null, empty or unreadable values give
	 * defaultColor.
	 */
	public static int parseOpaqueColor(String color, int defaultColor) {
		Integer parsed = parseHex(color, false);
		if (parsed == null) {
			return defaultColor;
		}
		return parsed | 0xFF000000;
	}

	/**
	 * Parses a color of 3, 6 or 8 hexadecimal digits (8 being AARRGGBB), with or without '#';
	 * 3 and 6 digits give an opaque color. Unreadable values give defaultColor.
	 */
	public static Integer normalizeColor(String color, int defaultColor) {
		Integer parsed = parseHex(color, true);
		return parsed == null ? defaultColor : parsed;
	}

	/**
	 * Parses a color that may carry an alpha channel. With 8 digits, alphaFirst reads AARRGGBB,
	 * otherwise RRGGBBAA; 3 and 6 digits give an opaque color. Unreadable values give defaultColor.
	 */
	public static int parseColorWithAlpha(String color, int defaultColor, boolean alphaFirst) {
		String hex = cleanHex(color);
		if (hex == null) {
			return defaultColor;
		}
		// RRGGBBAA is rotated to AARRGGBB: "11223380" becomes "80112233".
		if (hex.length() == 8 && !alphaFirst) {
			hex = hex.substring(6) + hex.substring(0, 6);
		}
		Integer parsed = parseHex(hex, true);
		return parsed == null ? defaultColor : parsed;
	}

	/**
	 * Relative luminance from 0 (black) to 1 (white), alpha ignored.
	 */
	public static double luminance(int color) {
		double r = channel(Color.red(color));
		double g = channel(Color.green(color));
		double b = channel(Color.blue(color));
		return 0.2126 * r + 0.7152 * g + 0.0722 * b;
	}

	public static boolean isLight(int color) {
		// Mid grey 0x808080 has luminance about 0.22, so it is not light.
		return luminance(color) > 0.5;
	}

	/**
	 * True when color is darker than reference.
	 */
	public static boolean isDarkerThan(int color, int reference) {
		return luminance(color) < luminance(reference);
	}

	public static int darken(int color) {
		// Brightness is multiplied by 0.8: V 1.0 becomes 0.8.
		return scaleBrightness(color, DARKEN_FACTOR);
	}

	/**
	 * Multiplies the color's brightness (the V of HSV) by factor, keeping its alpha.
	 */
	public static int scaleBrightness(int color, float factor) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Clamped to 0..1, so a factor above 1 cannot go past full brightness.
		hsv[2] = Math.max(0f, Math.min(1f, hsv[2] * factor));
		return Color.HSVToColor(Color.alpha(color), hsv);
	}

	/**
	 * The channel-wise average of two colors.
	 */
	public static int blendColors(int color1, int color2) {
		// Integer division rounds down: red 255 and 0 give 127.
		return Color.argb((Color.alpha(color1) + Color.alpha(color2)) / 2,
				(Color.red(color1) + Color.red(color2)) / 2,
				(Color.green(color1) + Color.green(color2)) / 2,
				(Color.blue(color1) + Color.blue(color2)) / 2);
	}

	/**
	 * Tints the drawable in place; null drawables are ignored.
	 */
	public static void setDrawableColor(Drawable drawable, int color) {
		if (drawable != null) {
			// Without mutate the filter would also reach drawables sharing this one's state;
			// SRC_IN keeps the drawable's shape and replaces its color.
			drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
	}

	private static double channel(int value) {
		double c = value / 255d;
		// sRGB channels are made linear before weighting; the three weights add up to 1, so white
		// gives 1 and black 0.
		return c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
	}

	private static String cleanHex(String color) {
		if (color == null) {
			return null;
		}
		String hex = color.trim();
		if (hex.startsWith("#")) {
			hex = hex.substring(1);
		}
		return hex.isEmpty() ? null : hex;
	}

	/**
	 * keepAlpha false forces an opaque color even when eight digits carry an alpha; lengths other
	 * than 3, 6 or 8 give null.
	 */
	private static Integer parseHex(String color, boolean keepAlpha) {
		String hex = cleanHex(color);
		if (hex == null) {
			return null;
		}
		// Each digit is doubled: "f0a" becomes "ff00aa".
		if (hex.length() == 3) {
			StringBuilder b = new StringBuilder();
			for (char c : hex.toCharArray()) {
				b.append(c).append(c);
			}
			hex = b.toString();
		}
		try {
			if (hex.length() == 6) {
				return 0xFF000000 | Integer.parseInt(hex, 16);
			}
			if (hex.length() == 8) {
				// Eight digits can exceed Integer's range ("FF000000" does), so they are parsed as
				// a long and cut to the int's 32 bits.
				int value = (int) Long.parseLong(hex, 16);
				return keepAlpha ? value : value | 0xFF000000;
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return null;
	}
}

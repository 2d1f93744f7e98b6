/*
 * Turns a nullable Boolean into a primitive, mapping null to true, to false, or to not true.
 */
package com.alsadex.utils;

public class BooleanUtils {

	public static boolean nullToTrue(Boolean value) {
		return value == null ? true : value.booleanValue();
	}

	public static boolean nullToFalse(Boolean value) {
		return value == null ? false : value.booleanValue();
	}

	public static boolean isTrue(Boolean value) {
		return Boolean.TRUE.equals(value);
	}

}

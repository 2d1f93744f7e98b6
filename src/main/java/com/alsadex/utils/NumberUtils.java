/*
 * Null-tolerant helpers for boxed numbers: null counts as zero for the OrZero methods and as false
 * for the comparisons.
 */
package com.alsadex.utils;

public class NumberUtils {

	public static boolean hasPositiveValue(Integer field) {
		return field != null && field > 0;
	}

	public static boolean isGreaterThan(Long field, long value) {
		return field != null && field > value;
	}

	public static long longOrZero(Long field) {
		return ((field == null) ? 0 : field);
	}

	public static int intOrZero(Integer field) {
		return ((field == null) ? 0 : field);
	}

	public static float floatOrZero(Float field) {
		return ((field == null) ? 0 : field);
	}
	
	/**
	 * Two nulls are equal; null and non-null are not.
	 */
	public static boolean areEqual(Long a, Long b) {
		return ((a == null && b == null) 
				|| (a != null && b != null && a.equals(b)));
	}
}

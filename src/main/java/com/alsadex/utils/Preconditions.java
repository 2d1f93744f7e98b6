/*
 * Argument checks that throw IllegalArgumentException with the given message or a default one, for
 * a null value or a false condition alike.
 */
package com.alsadex.utils;

public class Preconditions {
	
	public static void checkNotNull(Object value) {
		checkNotNull(value, "Object cannot be null");
	}
	
	public static void checkNotNull(Object value, String message) {
		if (value == null) {
			throw new IllegalArgumentException(message);
		}
	}
	
	public static void checkArgument(boolean condition) {
		checkArgument(condition, "Invalid argument");
	}
	
	public static void checkArgument(boolean condition, String message) {
		if (!condition) {
			throw new IllegalArgumentException(message);
		}
	}

}

package com.alsadex.utils;

import android.text.TextUtils;

import logging.core.Logger;

public class StringUtils {

	/**
	 * Null and whitespace-only values count as blank; an empty argument list gives true.
	 */
	public static boolean allBlank(String... strings) {
		boolean allBlank = true;
		
		for (String value : strings) {
			if (value != null && value.trim().length() > 0) {
				allBlank = false;
				break;
			}
		}
		
		return allBlank;
	}
	
	/**
	 * An empty argument list gives true.
	 */
	public static boolean allNotBlank(String... strings) {
		boolean allNotBlank = true;

		for (String value : strings) {
			if (value == null || value.trim().length() == 0) {
				allNotBlank = false;
				break;
			}
		}
		return allNotBlank;
	}
	
	/**
	 * The delimiter is a regex, so "." or "|" must be escaped.
	 */
	public static String[] split(String string, String delimiter){
		if (string == null){
			return null;
		}
		
		return string.split(delimiter);
	}
	
	
	/** 
	 * Split a string into a 2D string array
	 *  
	 * String is splitted using the columnDelimiter, then each part is splitted using rowDelimiter
	 * 
	 * @param string The string to split into 2D array
	 * @return A 2D array of the splitted strings, null if the string is null or empty
	 **/
	public static String[][] split2D(String string, char columnDelimiter, char rowDelimiter) {
		String[][] outputArray = null;
		// Delimiters are turned into regexes, so regex metacharacters such as '|' split wrongly.
		// Trailing empty parts are dropped.
		if (!TextUtils.isEmpty(string)) {
			// Split string by related columns
			String[] columns = string.split(String.valueOf(columnDelimiter));
			
			// init array based on current length
			outputArray = new String[columns.length][];
			
			// Extract the rows
			int i = 0;
			for (String value : columns) {
				// Split current value into the corresponding row
				String[] currentRow = value.split(String.valueOf(rowDelimiter));
				
				// Add the current row into ones colums
				outputArray[i++] = currentRow;
			}
		}
		
		return outputArray;
	}
	
	/**
	 * Null elements are appended as "null". A null or empty array gives null, not "".
	 */
	public static String join(String[] splitWords, String delimiter) {
		String joinedString = null;

		if (splitWords != null && splitWords.length > 0){
			StringBuffer tmpString = new StringBuffer();
			tmpString.append(splitWords[0]);

			for (int i = 1; i < splitWords.length; i++) {
				tmpString.append(delimiter);
				tmpString.append(splitWords[i]);
			}
			joinedString = tmpString.toString();
		}
		return joinedString;
	}
	
	/**
	 * Convert a string array into an int array
	 * @param stringArray StringArray to convert to an integer array
	 * @return The converted array as integer array, values after an unparsable one are left to 0
	 */
	public static int[] parseIntArray(String[] stringArray) {
		// On failure, the value being parsed and every later value stay 0, and the partial array
		// is still returned.
		int[] convertedArray = null;
		if (stringArray != null) {
			convertedArray = new int[stringArray.length];
			try {
				for(int i=0; i<stringArray.length; ++i) {
					convertedArray[i] = Integer.parseInt(stringArray[i]);
				}
			} catch (NumberFormatException e) {
				Logger.d(e, "Erreur lors de la conversion d'un tableau de chaînes en tableau d'entiers...");
			}
		}

		return convertedArray;
	}

	/**
	 * Convert a string array into a float array
	 * @param stringArray StringArray to convert to an float array
	 * @return The converted array as float array, null if an exception has occured
	 */
	public static float[] parseFloatArray(String[] stringArray) {
		float[] convertedArray = null;
		if (stringArray != null) {
			convertedArray = new float[stringArray.length];
			try {
				for(int i=0; i<stringArray.length; ++i) {
					convertedArray[i] = Float.parseFloat(stringArray[i]);
				}
			} catch (NumberFormatException e) {
				Logger.d(e, "Erreur lors de la conversion d'un tableau de chaînes en tableau de float...");
				convertedArray = null;
			}
		}

		return convertedArray;
	}
	/**
	 * Replace lowercase accented chars and remove any other special char from the input string
	 * @param str String to return without any accents
	 * @return The string without any accent
	 */
	public static String removeAccents(String str) {
		// Null becomes "" rather than null.
		if (str == null) {
			str = "";
		}
		// Only lowercase accents are mapped; uppercase accented letters are removed entirely by
		// the last rule.
		str = str.replaceAll("[àáâãäå]", "a");
		str = str.replaceAll("æ","ae");
		str = str.replaceAll("ç","c");
		str = str.replaceAll("[èéêë]","e");
		str = str.replaceAll("[ìíîï]","i");
		str = str.replaceAll("ñ","n");                            
		str = str.replaceAll("[òóôõö]","o");
		str = str.replaceAll("œ","oe");
		str = str.replaceAll("[ùúûü]","u");
		str = str.replaceAll("[ýÿ]","y");
		// Everything outside ASCII letters, digits, space and underscore is dropped, including
		// punctuation.
		str = str.replaceAll("[^a-zA-Z0-9 _]", "");
		return str;
	}
	
	/**
	 * Shorten the provided string adding "…" at the end
	 * @param str String to shorten
	 * @param numberChars Max number of chars for the returned string
	 * @return The shorten string
	 */
	public static String ellipsize(String str, int numberChars){
		// The ellipsis counts as one character, so the result has exactly numberChars characters.
		// Example: "abcdef" with 4 gives "abc…". A numberChars of 0 throws.
		if (str != null && str.length() >= numberChars){
			return (str.substring(0, numberChars-1) + "…");
		} else {
			return str;
		}
	}

	/**
	 * Join an array of strings using a char separator
	 * The join functions omits string that are null or empty and 
	 * will not join them.
	 * @param strings
	 * @param c
	 * @return A String which concatenates into one string separated by the provided char
	 */
	public static String joinNonEmptyChars(String[] strings, char c) {
		// Returns null for an empty input, but returns "" when every element is empty.
		if (CollectionUtils.isEmpty(strings)) {
			return null;
		}
		
		StringBuilder sb = new StringBuilder();
		for (String s : strings) {
			if (!TextUtils.isEmpty(s)) {
				sb.append(s).append(c);
			}
		}
		
		// Removes the separator left after the last appended element.
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		
		return sb.toString();
	}

	/**
	 * Join an array of strings using a separator string
	 * The join functions omits string that are null or empty and 
	 * will not join them.
	 * @param strings
	 * @param separator
	 * @return A String which concatenates into one string separated by the provided separator
	 */
	public static String joinNonEmpty(String[] strings, String separator) {
		if (CollectionUtils.isEmpty(strings)) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		boolean first = true;
		
		for (String s : strings) {
			if (!TextUtils.isEmpty(s)) {
				if (first) {
					first = false;
				} else {
					sb.append(separator);
				}
				sb.append(s);
			}
		}
		
		return sb.toString();
	}

	public static String joinWithChar(char c, String... strings) {
		return joinNonEmptyChars(strings, c);
	}

	public static String joinWith(String separator, String... strings) {
		return joinNonEmpty(strings, separator);
	}
	
	public static String nullToEmpty(String string) {
		return string == null ? "" : string;
	}
}

/*
 * Returns ';' when the default locale writes decimals with a comma, else ','.
 */
package com.alsadex.utils;

import java.text.DecimalFormatSymbols;

public class ListSeparator {

	public static char getListSeparator() {
		final char decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
		if (decimalSeparator == ',') {
			return ';';
		}
		return ',';
	}

}

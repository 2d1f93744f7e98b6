/*
 * Builds SQL fragments by pasting the given names in as is; only greaterThanClause binds a value.
 */
package com.alsadex.utils;

import java.util.List;

/**
 * Helper to build more complex SQL queries easily
 */
public class SqlClauses {
	public static String greaterThanClause(String column, List<Object> parameters, Object value) {
		// The value goes to the end of the caller's list, so placeholders must appear in the order
		// values were added.
		parameters.add(value);
		return "(" + column + " IS NOT NULL AND " + column + ">?)";
	}
	
	public static String nullOrZeroClause(String fromAlias, String field){
		return "("+ fromAlias + "." + field + " IS NULL OR " + fromAlias + "." + field + "=0)";
	}
	
	/**
	 * Yields two comma-separated sort terms without the ORDER BY keyword.
	 */
	public static String collateOrderClause(String tableFrom, String columntoOrder, String collate) {
		return    " " + tableFrom + "." + columntoOrder + " IS NULL OR " + 
				  tableFrom + "." + columntoOrder + "='', " + 
				  "UPPER(" + tableFrom + "." + columntoOrder + ") COLLATE UNICODE " + collate + " ";
	}
}

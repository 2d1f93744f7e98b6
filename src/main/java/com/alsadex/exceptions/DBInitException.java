/*
 * Checked exception wrapping a message and its cause; callers must catch or declare it.
 */
package com.alsadex.exceptions;

public class DBInitException  extends Exception {

	public DBInitException(String detailMessage, Exception e) {
		super(detailMessage, e);
	}

}

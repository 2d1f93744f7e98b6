/*
 * Checked exception that wraps HTTP failures: bad status codes, protocol and I/O errors, and
 * encoding errors raised while building requests.
 */
package com.alsadex.requesters.exceptions;

public class RequesterException extends Exception {

	public RequesterException() {
		super();
	}

	public RequesterException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public RequesterException(String detailMessage) {
		super(detailMessage);
	}
	
	public RequesterException(Throwable throwable) {
		super(throwable);
	}
}

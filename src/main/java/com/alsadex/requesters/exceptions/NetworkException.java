/*
 * Checked exception thrown when the device lacks a usable network connection.
 */
package com.alsadex.requesters.exceptions;

public class NetworkException extends Exception {

	public NetworkException() {
		super();
	}

	public NetworkException(String detailMessage) {
		super(detailMessage);
	}

	public NetworkException(Throwable throwable) {
		super(throwable);
	}
}

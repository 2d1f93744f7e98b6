/*
 * Checked exception carrying an optional error type, message and numeric code. Every constructor
 * except the no-argument one ends in the four-argument form, with code 0 when none is given. For
 * example, new GoomeoException("x") has type null, message "x", no cause and code 0.
 */
package com.alsadex.exceptions;

public class GoomeoException extends Exception {

	private String errorType;
	/**
	 * Kept separately and returned by the overridden getMessage; the no-argument constructor
	 * leaves it null.
	 */
	private String message;
	private int errorCode;

	public GoomeoException() {
		super();
	}

	public GoomeoException(String errorType, String detailMessage, Throwable throwable) {
		this(errorType, detailMessage, throwable, 0);
	}

	public GoomeoException(String errorType, String detailMessage, Throwable throwable, int errorCode) {
		super(detailMessage,throwable);
		this.errorType = errorType;
		this.message = detailMessage;
		this.errorCode = errorCode;
	}

	public GoomeoException(String errorType, String errorDescription) {
		this(errorType, errorDescription, null);
	}

	public GoomeoException(String detailMessage) {
		this(null, detailMessage, null);
	}

	public GoomeoException(String message, Throwable throwable) {
		this(null,message,throwable);
	}

	public String getErrorType() {
		return errorType;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public int getErrorCode() {
		return errorCode;
	}
}

/*
 * Unchecked exception, empty or with message and cause; the factory maps email_not_confirmed to
 * the empty form.
 */
package com.alsadex.exceptions;

public class EmailNotConfirmedException extends RuntimeException {
	
	public EmailNotConfirmedException() {
		super();
	}
	
	public EmailNotConfirmedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}

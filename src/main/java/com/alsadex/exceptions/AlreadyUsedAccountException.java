/*
 * Unchecked exception; the factory creates the empty form for a login_already_used server error.
 */
package com.alsadex.exceptions;

public class AlreadyUsedAccountException extends RuntimeException {

	public AlreadyUsedAccountException() {

	}

	public AlreadyUsedAccountException(String message, Throwable throwable) {
		super(message, throwable);

	}

}

/*
 * Unchecked exception, empty or with message and cause; the factory uses the empty form for
 * invalid_credentials.
 */
package com.alsadex.exceptions;

public class WrongCredentialsException extends RuntimeException {

	public WrongCredentialsException() {

	}

	public WrongCredentialsException(String message, Throwable throwable) {
		super(message, throwable);
	}
}

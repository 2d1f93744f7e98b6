/*
 * Unchecked, message-less exception the factory returns for the missing_token error code.
 */
package com.alsadex.exceptions;

public class MissingTokenException extends RuntimeException {

	public MissingTokenException()
	{
		super();
	}
}

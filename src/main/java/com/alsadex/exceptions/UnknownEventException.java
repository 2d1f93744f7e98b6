/*
 * Unchecked, message-less exception the factory returns for "unknown_event" or "unknown event".
 */
package com.alsadex.exceptions;

public class UnknownEventException extends RuntimeException {
	
	public UnknownEventException()
	{
		super();
	}
}

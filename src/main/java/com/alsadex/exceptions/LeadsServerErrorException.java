/*
 * Unchecked exception with an optional message; the factory fills it from the server_error
 * description.
 */
package com.alsadex.exceptions;

public class LeadsServerErrorException extends RuntimeException {

	public LeadsServerErrorException()
	{
		super();
	}
	
	public LeadsServerErrorException(String detailMessage) {
		super(detailMessage);
	}
}

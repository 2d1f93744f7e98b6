/*
 * Unchecked exception with an optional message; the factory fills it from the leads_auth_error
 * description.
 */
package com.alsadex.exceptions;

public class LeadsAuthErrorException extends RuntimeException {
	public LeadsAuthErrorException()
	{
		super();
	}
	
	public LeadsAuthErrorException(String detailMessage) {
		super(detailMessage);
	}
}

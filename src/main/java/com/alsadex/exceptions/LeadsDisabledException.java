/*
 * Unchecked exception with an optional message; the factory fills it from the leads_disabled
 * description.
 */
package com.alsadex.exceptions;

public class LeadsDisabledException extends RuntimeException {
	public LeadsDisabledException()
	{
		super();
	}
	
	public LeadsDisabledException(String detailMessage) {
		super(detailMessage);
	}

}

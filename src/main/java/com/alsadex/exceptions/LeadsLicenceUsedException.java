/*
 * Unchecked exception with an optional message; the factory fills it from the leads_licence_used
 * description.
 */
package com.alsadex.exceptions;

public class LeadsLicenceUsedException extends RuntimeException {

	public LeadsLicenceUsedException()
	{
		super();
	}
	
	public LeadsLicenceUsedException(String detailMessage) {
		super(detailMessage);

	}
}

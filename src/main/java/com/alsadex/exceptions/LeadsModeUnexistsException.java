/*
 * Unchecked exception with an optional message; the factory fills it from the leads_mode_unexists
 * description.
 */
package com.alsadex.exceptions;

public class LeadsModeUnexistsException extends RuntimeException {

	public LeadsModeUnexistsException()
	{
		super();
	}
	
	public LeadsModeUnexistsException(String detailMessage) {
		super(detailMessage);

	}
}

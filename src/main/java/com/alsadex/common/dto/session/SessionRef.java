package com.alsadex.common.dto.session;

/**
 * Holds an event id, which has no getter.
 */
public class SessionRef
{
	private long eventId;
	
	public SessionRef(long eventId)
	{
		this.eventId = eventId;
	}
}

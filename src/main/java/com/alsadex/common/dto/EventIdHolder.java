/*
 * Immutable holder for one long event id, read through getEventId.
 */
package com.alsadex.common.dto;

public class EventIdHolder
{
	private long eventId;
	
	public EventIdHolder(long eventId)
	{
		this.eventId = eventId;
	}
	
	public long getEventId()
	{
		return eventId;
	}
}

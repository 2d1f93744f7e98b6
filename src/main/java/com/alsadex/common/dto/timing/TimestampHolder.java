package com.alsadex.common.dto.timing;

/**
 * Mutable holder for one event id.
 */
public class TimestampHolder
{
	public long eventId;
	
	public TimestampHolder(long eventId)
	{
		this.eventId = eventId;
	}
}

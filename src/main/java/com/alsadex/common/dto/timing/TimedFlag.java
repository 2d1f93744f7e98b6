package com.alsadex.common.dto.timing;

/**
 * Mutable pair of an event id and a boolean flag.
 */
public class TimedFlag
{
	public long eventId;
	public boolean flag;
	
	public TimedFlag(long eventId, boolean flag)
	{
		this.eventId = eventId;
		this.flag = flag;
	}
}

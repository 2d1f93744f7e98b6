package com.alsadex.common.dto.timing;

/**
 * An event id with a flag. The two-argument constructor leaves count at 0.
 */
public class TimedCount
{
	public long eventId;
	public boolean flag;
	public int count;
	
	public TimedCount(long eventId, boolean flag)
	{
		this.eventId = eventId;
		this.flag = flag;
	}
	
	public TimedCount(long eventId, boolean flag, int count)
	{
		this.eventId = eventId;
		this.flag = flag;
		this.count = count;
	}
}

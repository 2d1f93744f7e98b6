package com.alsadex.common.dto.timing;

/**
 * Mutable holder for one time value.
 */
public class TimestampHolder
{
	public long time;
	
	public TimestampHolder(long time)
	{
		this.time = time;
	}
}

package com.alsadex.common.dto.timing;

/**
 * Mutable pair of a time and a boolean flag.
 */
public class TimedFlag
{
	public long time;
	public boolean flag;
	
	public TimedFlag(long time, boolean flag)
	{
		this.time = time;
		this.flag = flag;
	}
}

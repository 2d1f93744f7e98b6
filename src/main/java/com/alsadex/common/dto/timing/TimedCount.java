package com.alsadex.common.dto.timing;

/**
 * A time with a flag. The two-argument constructor leaves count at 0.
 */
public class TimedCount
{
	public long time;
	public boolean flag;
	public int count;
	
	public TimedCount(long time, boolean flag)
	{
		this.time = time;
		this.flag = flag;
	}
	
	public TimedCount(long time, boolean flag, int count)
	{
		this.time = time;
		this.flag = flag;
		this.count = count;
	}
}

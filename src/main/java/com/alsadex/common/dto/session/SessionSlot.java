package com.alsadex.common.dto.session;

/**
 * Session with id, title, and start and end times.
 */
public class SessionSlot
{
	public long id;
	public String title;
	public long start;
	public long end;
	
	public SessionSlot(long id, String title, long start, long end)
	{
		this.id = id;
		this.title = title;
		this.start = start;
		this.end = end;
	}
}

package com.alsadex.common.dto.status;

/**
 * A timestamp together with whether the event started or ended.
 */
public class TimedEvent
{
	public static enum EventState
	{
		STARTED,
		ENDED
	}
	
	public long timestamp;
	public EventState state;
	
	public TimedEvent(long timestamp, EventState state)
	{
		this.timestamp = timestamp;
		this.state = state;
	}
}

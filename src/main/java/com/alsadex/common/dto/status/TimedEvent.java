package com.alsadex.common.dto.status;

/**
 * An event id together with whether the event started or ended.
 */
public class TimedEvent
{
	public static enum EventState
	{
		STARTED,
		ENDED
	}
	
	public long eventId;
	public EventState state;
	
	public TimedEvent(long eventId, EventState state)
	{
		this.eventId = eventId;
		this.state = state;
	}
}

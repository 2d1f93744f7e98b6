package com.alsadex.common.dto.update;

import com.alsadex.entities.UpdateMessage;

/**
 * Groups update messages under one event id. The array is kept as given.
 */
public class UpdateBatch
{
	public long eventId;
	public UpdateMessage[] messages;
	
	public UpdateBatch(long eventId, UpdateMessage[] messages)
	{
		this.eventId = eventId;
		this.messages = messages;
	}
}

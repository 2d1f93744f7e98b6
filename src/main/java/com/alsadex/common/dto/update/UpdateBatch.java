package com.alsadex.common.dto.update;

import com.alsadex.entities.UpdateMessage;

/**
 * Groups update messages under one timestamp. The array is kept as given.
 */
public class UpdateBatch
{
	public long timestamp;
	public UpdateMessage[] messages;
	
	public UpdateBatch(long timestamp, UpdateMessage[] messages)
	{
		this.timestamp = timestamp;
		this.messages = messages;
	}
}

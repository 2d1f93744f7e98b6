/*
 * Immutable holder for one long id, read through getId.
 */
package com.alsadex.common.dto.update;

public class UpdateIdHolder
{
	private long id;
	
	public UpdateIdHolder(long id)
	{
		this.id = id;
	}
	
	public long getId()
	{
		return id;
	}
}

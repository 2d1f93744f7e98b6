/*
 * Read-only pair of an id and a deleted flag, set once by the constructor.
 */
package com.alsadex.common.dto.update;

public class UpdateEntry
{
	private long id;
	private boolean deleted;
	
	public UpdateEntry(long id, boolean deleted)
	{
		this.id = id;
		this.deleted = deleted;
	}
	
	public long getId()
	{
		return id;
	}
	
	public boolean isDeleted()
	{
		return deleted;
	}
}

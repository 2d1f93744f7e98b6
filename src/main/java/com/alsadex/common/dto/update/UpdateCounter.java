/*
 * Mutable id, enabled flag and count, each with its own getter and setter; the constructor sets
 * all three at once, so none has a default.
 */
package com.alsadex.common.dto.update;

public class UpdateCounter
{
	private long id;
	private boolean enabled;	
	private int count;
	
	
	public UpdateCounter(long id, boolean enabled, int count)
	{
		this.id = id;
		this.enabled = enabled;
		this.count = count;
	}


	public long getId()
	{
		return id;
	}


	public boolean isEnabled()
	{
		return enabled;
	}


	public int getCount()
	{
		return count;
	}


	public void setId(long id)
	{
		this.id = id;
	}


	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}


	public void setCount(int count)
	{
		this.count = count;
	}	
}

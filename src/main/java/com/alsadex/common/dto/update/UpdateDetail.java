/*
 * Holds an id, active flag, name and hidden flag fixed at construction; getters expose the id,
 * name and active flag, while hidden has no getter.
 */
package com.alsadex.common.dto.update;

public class UpdateDetail
{
	private long id;
	private boolean active;
	private String name;
	private boolean hidden;
	
	public UpdateDetail(long id, boolean active, String name, boolean hidden)
	{
		this.id = id;
		this.active = active;
		this.name = name;
		this.hidden = hidden;
	}
	
	public String getName()
	{
		return name;
	}
	
	public boolean isActive()
	{
		return active;
	}
	
	public long getId()
	{
		return id;
	}
}

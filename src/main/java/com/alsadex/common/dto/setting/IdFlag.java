/*
 * Public, mutable pair of a long id and an enabled flag.
 */
package com.alsadex.common.dto.setting;

public class IdFlag
{
	public long id;
	public boolean enabled;
	
	public IdFlag(long id, boolean enabled)
	{
		this.id = id;
		this.enabled = enabled;
	}
}

/*
 * Public, mutable holder for a single boolean enabled flag.
 */
package com.alsadex.common.dto.misc;

public class ToggleFlag
{
	public boolean enabled;
	
	public ToggleFlag(boolean enabled)
	{
		this.enabled = enabled;
	}
}

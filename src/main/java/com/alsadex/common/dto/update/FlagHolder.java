/*
 * Immutable holder for one boolean flag, read through getFlag.
 */
package com.alsadex.common.dto.update;

public class FlagHolder
{
	private boolean flag;
	
	public FlagHolder(boolean flag)
	{
		this.flag = flag;
	}
	
	public boolean getFlag()
	{
		return flag;
	}
}

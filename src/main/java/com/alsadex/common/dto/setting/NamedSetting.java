/*
 * Immutable holder for one String name, read through getName.
 */
package com.alsadex.common.dto.setting;

public class NamedSetting
{
	private String name;
	
	public NamedSetting(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		return name;
	}
}

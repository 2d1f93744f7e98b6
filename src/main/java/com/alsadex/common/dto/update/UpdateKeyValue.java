/*
 * Public, mutable pair of a String key and a String value.
 */
package com.alsadex.common.dto.update;

public class UpdateKeyValue
{
	public String key;
	public String value;
	
	public UpdateKeyValue(String key, String value)
	{
		this.key = key;
		this.value = value;
	}
}

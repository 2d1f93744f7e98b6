/*
 * Public, mutable holder for one String text set by the constructor.
 */
package com.alsadex.common.dto.text;

public class TextValue
{
	public String text;
	
	public TextValue(String text)
	{
		this.text = text;
	}
}

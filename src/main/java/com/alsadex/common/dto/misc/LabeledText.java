/*
 * Public, mutable pair of a CharSequence label and a String value.
 */
package com.alsadex.common.dto.misc;

public class LabeledText
{
	public CharSequence label;
	public String value;
	
	public LabeledText(CharSequence label, String value)
	{
		this.label = label;
		this.value = value;
	}
}

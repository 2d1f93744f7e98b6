/*
 * Public, mutable holder for one String text with no constructor.
 */
package com.alsadex.common.dto.text;

public class TitleText
{
	public String text;
}

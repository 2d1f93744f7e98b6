/*
 * Immutable pair of a visibility flag and a title, read through isVisible and getTitle.
 */
package com.alsadex.common.dto.setting;

public class VisibleTitle
{
	private boolean visible;
	private String title;
	
	public VisibleTitle(boolean visible, String title)
	{
		this.visible = visible;
		this.title = title;
	}
	
	public boolean isVisible()
	{
		return visible;
	}
	
	public String getTitle()
	{
		return title;
	}
}

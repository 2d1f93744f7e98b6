/*
 * Contract for objects that can be marked read or unread through a single setter.
 */
package com.alsadex.common.ui.views.read;

public interface Readable
{
	public void setRead(boolean read);
}

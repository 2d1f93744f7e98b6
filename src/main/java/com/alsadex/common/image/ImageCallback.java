/*
 * Callback interface with one method, onLoaded, taking no arguments.
 */
package com.alsadex.common.image;

public interface ImageCallback
{
	void onLoaded();
}

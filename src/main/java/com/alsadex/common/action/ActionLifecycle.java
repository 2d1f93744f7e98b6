package com.alsadex.common.action;

/**
 * Gives access to some information on an action, like its resource id.
 * 
 *
 */
public interface ActionLifecycle {

	/**
	 * Returns the default resource id for the action.
	 * 
	 * @return
	 */
	public int getResId();

	/**
	 * Updates the view bound to the action after its state changed.
	 */
	public void refreshView();
}

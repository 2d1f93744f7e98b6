/*
 * Single-method contract for a user action, run when its owner calls perform.
 */
package com.alsadex.common.action;

public interface ActionHandler {
	public void perform();
}

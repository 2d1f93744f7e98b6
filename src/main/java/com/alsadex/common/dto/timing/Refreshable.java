/*
 * Interface with one method, refresh, taking no arguments and returning nothing.
 */
package com.alsadex.common.dto.timing;

public interface Refreshable
{
	void refresh();
}

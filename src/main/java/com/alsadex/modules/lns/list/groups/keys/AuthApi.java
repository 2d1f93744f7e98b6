package com.alsadex.modules.lns.list.groups.keys;

import android.database.Cursor;

/**
 * Rows that give equal keys form one group, and the label is taken from the current row.
 */
public interface AuthApi {
	/**
	 * Returns the label to display for the current row
	 * 
	 * @param cursor
	 *            the cursor containing the current row
	 * @return CharSequence label to display
	 */
	public CharSequence getLabel(Cursor cursor);

	/**
	 * Returns the key associated to the current row.
	 * 
	 * @param cursor
	 *            the cursor containing the current row
	 * @return long key associated to the current row
	 */
	public long getKey(Cursor cursor);
}

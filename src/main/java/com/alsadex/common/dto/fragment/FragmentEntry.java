/*
 * Pairs an Android support Fragment with a String title, both public and mutable.
 */
package com.alsadex.common.dto.fragment;

import android.support.v4.app.Fragment;

public class FragmentEntry
{
	public Fragment fragment;
	public String title;
	
	public FragmentEntry(Fragment fragment, String title)
	{
		this.fragment = fragment;
		this.title = title;
	}
}

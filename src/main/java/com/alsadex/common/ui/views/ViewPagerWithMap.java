/*
 * A ViewPager that, when scrollIfMap is true, reports any MapView child as unable to scroll.
 * Horizontal drags over the map then go to page swipes instead of to the map. By default the flag
 * is false and the normal check applies.
 */
package com.alsadex.common.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.MapView;

public class ViewPagerWithMap extends ViewPager
{

	private boolean scrollIfMap;

	public ViewPagerWithMap(Context context) {
		super(context);
	}

	public ViewPagerWithMap(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y)
	{
		boolean flag;
		// Example: with scrollIfMap true, a drag over a MapView gets false, so the pager takes the
		// drag and changes page.
		if (v instanceof MapView && scrollIfMap)
		{
			flag = false;
		}
		else
		{
			flag = super.canScroll(v, checkV, dx, x, y);
		}
		return flag;
	}

	public void setScrollIfMap(boolean scrollIfMap)
	{
		this.scrollIfMap = scrollIfMap;
	}
}

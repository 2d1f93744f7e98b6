/*
 * Pages through a fixed array of views. Each page's view is added to the container when shown and
 * removed when destroyed, so the same View instances are reused.
 */
package com.alsadex.common.signin;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class ViewArrayPagerAdapter extends PagerAdapter {

	private View[] pages;
	
	public ViewArrayPagerAdapter(View[] pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages == null ? 0 : pages.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key is the view itself, so identity is enough.
		return object == view;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages[position]);
		return pages[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// only remove it from parent, no destroy.
		container.removeView((View) object);
	}

}

/*
 * Supplies the moo pager with a new MooFragment per MooItem, counting zero pages when the array is
 * null. getItemPosition answers POSITION_UNCHANGED, telling the pager that pages never move, so
 * data-set changes keep the fragments already created.
 */
package com.alsadex.extras.moobox;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.alsadex.common.signin.PagerFragmentAdapter;
import com.alsadex.libs.jazzyviewpager.com.jfeinstein.jazzyviewpager.JazzyViewPager;

public class MooPagerAdapter extends PagerFragmentAdapter {

	private MooItem[] moos;
	private Context context;

	public MooPagerAdapter(FragmentManager fm, Context context, MooItem[] moos, JazzyViewPager viewPager) {
		super(fm, viewPager);
		this.moos = moos;
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		return MooFragment.newInstance(moos[position]);
	}

	@Override
	public int getCount() {
		if (moos == null) {
			return 0;
		} else {
			return moos.length;
		}
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_UNCHANGED;
	}

}

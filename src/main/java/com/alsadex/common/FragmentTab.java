package com.alsadex.common;

import android.support.v4.app.Fragment;

/**
 * Provides information to create a tab.
 *
 *
 */
public interface FragmentTab {

    /**
     * Returns the title resource id of the tab title.
     *
     * @return
     */
    public int getTitleResId();

    /**
     * Returns the fragment shown in the tab.
     *
     * @return
     */
    public Fragment getFragment();
}

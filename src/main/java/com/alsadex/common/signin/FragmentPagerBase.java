/*
 * Feeds fragments to a ViewPager while keeping every page in the fragment manager. The
 * instantiateItem and destroyItem calls of one pager update go into a single transaction, opened
 * on first need, which finishUpdate commits and runs at once. setPrimaryItem tracks the page on
 * screen so that only it shows its menu and reports itself visible; instantiateItem hides both on
 * any other page.
 */
package com.alsadex.common.signin;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager whose pages are fragments kept in the fragment manager under a tag per position
 * ({@link #getFragmentTag(int)}), so that a subclass can find a page again after recreation.
 * Pages that leave the screen are detached, not destroyed.
 */
public abstract class FragmentPagerBase extends PagerAdapter {

    private final FragmentManager fragmentManager;
    /**
     * Open from the first instantiateItem or destroyItem of an update until finishUpdate; null
     * otherwise.
     */
    private FragmentTransaction currentTransaction;
    private Fragment currentPrimaryItem;

    public FragmentPagerBase(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * The page's fragment: one already in the manager under its tag, or a new one.
     */
    public abstract Fragment getFragment(int position);

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public String getFragmentTag(int position) {
        return "pager_fragment:" + position;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        String tag = getFragmentTag(position);
        // A fragment the manager restored after recreation is found here by its tag and reattached
        // instead of being built again.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            currentTransaction.attach(fragment);
        } else {
            fragment = getFragment(position);
            // A null page is tolerated: destroyItem and isViewFromObject both accept null.
            if (fragment == null) {
                return null;
            }
            // getFragment may return a fragment already in the manager; attaching it avoids adding
            // it a second time.
            if (fragment.isAdded()) {
                currentTransaction.attach(fragment);
            } else {
                // Added under the position's tag, so the next findFragmentByTag for this position
                // finds it.
                currentTransaction.add(container.getId(), fragment, tag);
            }
        }
        // New and reattached pages start hidden; setPrimaryItem then reveals the current one.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object == null) {
            return;
        }
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        // Detaching keeps the fragment and its state in the manager and tears down only its view,
        // so instantiateItem can reattach it later.
        currentTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // Allows the commit after the activity has saved its state; executePendingTransactions
            // then runs it at once so fragment views exist when the pager calls isViewFromObject.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page object is matched to a view through its fragment's root view.
        return object != null && ((Fragment) object).getView() == view;
    }
}

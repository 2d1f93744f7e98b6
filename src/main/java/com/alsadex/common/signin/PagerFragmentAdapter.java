/*
 * Backs a ViewPager with fragments. All adds, attaches and removals from one update pass are
 * batched into a single FragmentTransaction, which finishUpdate commits and executes. Pages come
 * from the subclass's getItem, or from the FragmentManager when getFragmentTag returns a tag. Each
 * page is recorded by position in fragments and, for a JazzyViewPager, registered with the pager.
 * Only the primary page keeps its options menu visible.
 */
package com.alsadex.common.signin;

import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alsadex.libs.jazzyviewpager.com.jfeinstein.jazzyviewpager.JazzyViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Class helper that helps to manage pages that are embedded
 * in fragments of a ViewPager.
 *
 *
 */
public abstract class PagerFragmentAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private Fragment currentPrimary = null;
    /**
     * Pending transaction shared by instantiateItem and destroyItem between the pager's
     * startUpdate and finishUpdate calls; it is null when nothing is pending.
     */
    private FragmentTransaction transaction = null;
    /**
     * Indexed by position; an entry that is present and non-null becomes that page's initial saved
     * state.
     */
    public ArrayList<Fragment.SavedState> savedStates = new ArrayList<Fragment.SavedState>();
    public ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * Weak, so the adapter does not keep the pager alive; once the pager is collected, the
	 * JazzyViewPager registration is skipped.
	 */
	private WeakReference<ViewPager> pagerRef;

    public PagerFragmentAdapter(FragmentManager fragmentManager, ViewPager viewPager) {
    	this.fragmentManager = fragmentManager;
    	pagerRef = new WeakReference<ViewPager>(viewPager);
    }

    /**
     * To implement on subclasses if needed.
     *
     */
    @Override
    public void startUpdate(ViewGroup container) {

    }

    /**
     * Load fragment for position.
     *
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }

        Fragment fragment = null;
        String tag = getFragmentTag(position);
        // With the default null tag no lookup happens, so each call builds a new fragment through
        // getItem.
        if (tag != null) {
        	fragment = fragmentManager.findFragmentByTag(tag);
        }

        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, tag);
        }

        // Failures from setInitialSavedState are swallowed, and the fragment then starts without
        // that state.
        if (savedStates.size() > position) {
            Fragment.SavedState fss = savedStates.get(position);
            if (fss != null) {
            	try {
            		fragment.setInitialSavedState(fss);
            	} catch (Exception e) {

            	}
            }
        }

        // Pads the list with nulls so that set works. For example, an empty list and position 2
        // get three nulls before index 2 is stored.
        while (fragments.size() <= position) {
            fragments.add(null);
        }

        // The menu stays hidden until setPrimaryItem picks this page, so off-screen pages add no
        // menu items.
        fragment.setMenuVisibility(false);
        fragments.set(position, fragment);

        ViewPager pager = pagerRef.get();
        if (pager != null) {
	        if (pager instanceof JazzyViewPager) {
				JazzyViewPager jazzyViewPager = (JazzyViewPager) pager;
				jazzyViewPager.setObjectForPosition(fragment, position);
	        }
        }

        return fragment;
    }

    /**
     * Removes the fragment.
     *
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;

        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }

        transaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimary) {
            if (currentPrimary != null) {
                currentPrimary.setMenuVisibility(false);
            }

            if (fragment != null) {
                fragment.setMenuVisibility(true);
            }

            currentPrimary = fragment;
        }
    }

    /**
     * Commits the pending transaction.
     *
     */
    @Override
    public void finishUpdate(ViewGroup container) {
    	try {
	        if (transaction != null) {
	        	// The field is cleared before executing, so a later pass begins a fresh
	        	// transaction. Executing right away makes the fragments' views available as soon
	        	// as finishUpdate returns. Any exception is swallowed.
	        	transaction.commitAllowingStateLoss();
	            transaction = null;
	            fragmentManager.executePendingTransactions();
	        }
    	} catch (Exception e) {

    	}
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's key is its fragment, so a view matches when it is that fragment's root view.
        return object != null && ((Fragment) object).getView() == view;
    }

    public abstract Fragment getItem(int position);

    /**
     * Returns the position's fragment.
     *
     * @param position
     * @return
     */
    public Fragment getFragmentAt(int position) {
        Fragment fragment = null;
        try {
            // Out-of-range positions and never-instantiated padding slots both yield null.
            fragment = fragments.get(position);
        } catch (Exception e) {

        }

        return fragment;
    }

    /**
     * Returns the tag that may be show as representative of the
     * position.
     *
     * @param position
     * @return
     */
    protected String getFragmentTag(int position) {
    	return null;
    }

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored, and exceptions, such as for an observer that was never
		// registered, are swallowed.
		if (observer != null) {
			try {
				super.unregisterDataSetObserver(observer);
			} catch (Exception e) {

			}
		}
	}

}

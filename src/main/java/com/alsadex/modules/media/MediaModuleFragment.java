/*
 * Media module screen that loads the list of media type keys and shows one tab per key in a
 * ViewPager with a sliding tab strip, fed by MediaPagerAdapter. Views are bound in
 * bindAdvertViews, kept invisible until the first load finishes, and then faded in. If the views
 * are rebuilt later, the existing adapter is reattached instead of loading again. Page changes
 * update the adapter's current position, so a back-stack pop acts on the visible tab.
 */
package com.alsadex.modules.media;

import android.animation.ObjectAnimator;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules2.MediaSource;
import com.alsadex.modules.analytics.StatsTracker;

import java.util.List;

public class MediaModuleFragment extends MediaBaseFragment implements ViewPager.OnPageChangeListener {
    private MediaPagerAdapter adapter;

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    public static MediaModuleFragment newInstance(String moduleId) {
        MediaModuleFragment fragment = new MediaModuleFragment();
        fragment.setArguments(MediaBaseFragment.createArguments(moduleId));
        return fragment;
    }

    @Override
    protected int getToolbarElevation() {
        return 0;
    }

    @Override
    protected void bindAdvertViews(View root) {
        super.bindAdvertViews(root);

        viewPager = (ViewPager) root.findViewById(R.id.viewPager_media_module);
        tabStrip = (PagerSlidingTabStrip) root.findViewById(R.id.PagerSlidingTabStrip);
    }

    @Override
    protected void loadAdverts() {
        super.loadAdverts();

        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewpager_page_margin));
        viewPager.setPageMarginDrawable(R.drawable.viewpager_pagemargin_drawable);

        // An existing adapter means the data was already loaded, so the pager and strip are
        // rewired to it; otherwise both stay transparent until onDataLoaded fades them in.
        if (adapter != null) {
            viewPager.setAdapter(adapter);
            tabStrip.setViewPager(viewPager);
            tabStrip.setOnPageChangeListener(this);
            // Keeps popChildBackStack aimed at the page that the pager restored.
            adapter.setCurrentPosition(viewPager.getCurrentItem());
        } else {
            tabStrip.setAlpha(0f);
            viewPager.setAlpha(0f);
        }
    }

    @Override
    protected boolean isRefreshAllowed() {
        return true;
    }

    @Override
    protected boolean hasThemeBackground() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.module_media_fragment;
    }

    @Override
    protected Object loadData() {
        super.loadData();
        return ((MediaSource) getModel()).listMediaTypes();
    }

    @Override
    protected void onDataLoaded(Object data) {
        super.onDataLoaded(data);
        adapter = new MediaPagerAdapter(getChildFragmentManager(), (List<String>) data, (MediaSource) getModel(), getMediaModule());
        viewPager.setAdapter(adapter);

        // With zero media types the tab strip is never attached, and both views keep whatever
        // alpha they already had.
        if (adapter != null && adapter.getCount() != 0) {
            tabStrip.setViewPager(viewPager);
            tabStrip.setOnPageChangeListener(this);

            ObjectAnimator.ofFloat(tabStrip, "alpha", 1f).setDuration(110).start();
            ObjectAnimator.ofFloat(viewPager, "alpha", 1f).setDuration(110).start();
        }
    }

    @Override
    protected boolean shouldStartLoading() {
        // Loading happens only while no adapter exists, so reattaching views does not fetch the
        // media types again.
        return adapter == null;
    }

    @Override
    public boolean isConnected() {
        if (adapter == null || viewPager == null || adapter.getCount() == 0) {
            return super.isConnected();
        }

        // Once pages exist, the result tells whether the visible tab's child back stack had an
        // entry to pop; the superclass answer is used only before then.
        return adapter.popChildBackStack();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        if (adapter != null)
            adapter.setCurrentPosition(arg0);
    }

    @Override
    protected void onInit() {
        super.onInit();
        StatsTracker.getInstance().logMedia(getEventId(), getModuleId());
    }
}

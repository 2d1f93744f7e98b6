/*
 * Shows the visit's notes as one ViewPager page per visited LnsModule, each page a notes list,
 * with tabs drawn by a PagerSlidingTabStrip. loadData fetches the module list into a field and
 * returns null, so onDataLoaded reads that field instead of its argument to build the pager
 * adapter. The visit is looked up through the VisitProvider model and cached, then used for the
 * title and for the tracking calls in onInit.
 */
package com.alsadex.modules.myvisit.notes;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.colors.VisitHeaderStyle;
import com.alsadex.modules2.LnsModuleData;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.modules2.VisitProvider;
import com.alsadex.models.LnsModule;
import com.alsadex.models.Visit;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.analytics.StatsTracker;
import com.alsadex.modules.tracking.screen.XitiTracker;

import java.util.List;

public class MyVisitNotesFragment extends GEBasicFragment {

    private ViewPager viewPager;
    private MyVisitNotesPagerAdapter pagerAdapter;
    private List<LnsModule> modules;
    private PagerSlidingTabStrip tabStrip;
    private View emptyView;
    private Visit visit;

    @Override
    public ModuleSource createModel() {
        return getDataSource();
    }

    @Override
    public HeaderStyle createThemeSettings() {
        return getHeaderStyle();
    }

    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager_module_myvisit_notes);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.PagerSlidingTabStrip);
        emptyView = view.findViewById(R.id.list_empty);
    }

    @Override
    protected void loadAdverts() {
        // Page margin and its drawable are set on the pager before the base advert loading runs.
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewpager_page_margin));
        viewPager.setPageMarginDrawable(R.drawable.viewpager_pagemargin_drawable);
        super.loadAdverts();
    }

    @Override
    protected String getTitleText() {
        return getVisit().getName();
    }

    @Override
    protected int getToolbarElevation() {
        return 0;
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
    protected Object loadData() {
        super.loadData();
        modules = new LnsModuleData(getEventId(), null).listVisitedModules();
        // Returns null because the result is kept in modules; onDataLoaded ignores its argument.
        return null;
    }

    @Override
    protected void onDataLoaded(Object data) {
        super.onDataLoaded(data);

        pagerAdapter = new MyVisitNotesPagerAdapter(getChildFragmentManager(), modules);
        viewPager.setAdapter(pagerAdapter);

        // With no modules, the empty view replaces both pager and tab strip; the strip is bound to
        // the pager only when there are pages.
        if (pagerAdapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            tabStrip.setVisibility(View.GONE);
        } else {
            tabStrip.setViewPager(viewPager);
            emptyView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            tabStrip.setVisibility(View.VISIBLE);
        }
    }

    public Visit getVisit() {
        // Fetched lazily and cached; a null result is fetched again on the next call.
        if (visit == null) {
            visit = ((VisitProvider) getModel()).getVisit(getEventId());
        }

        return visit;
    }

    public VisitHeaderStyle getHeaderStyle() {
        return VisitHeaderStyle.getInstance();
    }

    public VisitProvider getDataSource() {
        return VisitProvider.getInstance();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.module_myvisit_notes_fragment;
    }

    @Override
    protected void onInit() {
        super.onInit();

        Visit visit = getVisit();
        // A missing visit is still logged, with a null visit id.
        String visitId = visit == null ? null : visit.getId();
        StatsTracker.getInstance().logNoteVisit(getEventId(), visitId);
        XitiTracker.getInstance(getActivity()).trackPage("2", "Notes");
    }
}

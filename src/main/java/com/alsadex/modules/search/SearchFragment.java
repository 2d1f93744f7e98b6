/*
 * Shows search results for the query in the fragment arguments as a tab strip over a view pager,
 * with one tab per enabled module that matches the query. loadData builds the tab list, and
 * onDataLoaded wraps it in a SearchPagerAdapter, attaches it and fades both views in.
 * shouldStartLoading returns true only while no adapter exists, so when the view is rebuilt,
 * loadAdverts refills it from the adapter kept on the fragment.
 */
package com.alsadex.modules.search;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.colors.SearchTheme;
import com.alsadex.modules2.LnsModuleData;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.modules2.SearchModule;
import com.alsadex.models.LnsModule;
import com.alsadex.modules.analytics.StatsTracker;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.tracking.screen.XitiTracker;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends GEBasicFragment{
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	/**
	 * Search text, read from the "query" argument in onAttach. It drives the module search, the
	 * tab contents, the title and both tracking calls.
	 */
	private String query;
	private SearchPagerAdapter adapter;

	@Override
	public ModuleSource createModel() {
		return getSearchModule();
	}

	@Override
	public HeaderStyle createThemeSettings() {
		return getSearchTheme();
	}

	public static SearchFragment newInstance(final Bundle args) {
		SearchFragment instance = new SearchFragment();
		instance.setArguments(args);
		return instance;
	}

	@Override
	protected int getToolbarElevation() {
		return 0;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws if the fragment has no arguments, and newInstance is the path that supplies them.
		// If the bundle has no "query" entry, query stays null.
		query = getArguments().getString("query");
	}

	@Override
	protected void bindAdvertViews(final View view) {
		super.bindAdvertViews(view);
		// loadAdverts and onDataLoaded dereference both views, so they rely on this binding having
		// run first.
		this.viewPager = (ViewPager) view.findViewById(R.id.viewPager_search_module);
		this.tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.PagerSlidingTabStrip);
	}

	@Override
	protected void loadAdverts() {
		super.loadAdverts();
		viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewpager_page_margin));
		viewPager.setPageMarginDrawable(R.drawable.viewpager_pagemargin_drawable);
		// An adapter from an earlier load means the data is already there, so the recreated pager
		// is wired to it directly. Otherwise both views start fully transparent and stay hidden
		// until onDataLoaded fades them in.
		if (adapter != null){
			viewPager.setAdapter(adapter);
			tabStrip.setViewPager(viewPager);
		} else {
			tabStrip.setAlpha(0);
			viewPager.setAlpha(0);
		}
	}

	@Override
	protected boolean shouldStartLoading() {
		return adapter == null;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.module_search_fragment;
	}

	@Override
	protected Object loadData() {
		super.loadData();
		final List<SearchPagerAdapter.TabItem> tabs = new ArrayList<>();
		// Searches modules for the query and keeps only the enabled ones. Each becomes a type 4
		// tab keyed by module id, which is the type that SearchPagerAdapter.getPageTitle labels.
		final List<LnsModule> mdls = new LnsModuleData().searchModules(query);
		final List<LnsModule> enabled = new LnsModuleData().filterEnabledModules(mdls);
		if (!enabled.isEmpty()) {
			for (LnsModule d : enabled) {
				tabs.add(new SearchPagerAdapter.TabItem(4, d.getId()));
			}
		}
		// An empty list is still returned, never null, so onDataLoaded sees a count of zero.
		return tabs;
	}

	@Override
	protected void onDataLoaded(Object result) {
		super.onDataLoaded(result);
		// The result is the tab list built in loadData, so the unchecked cast holds.
		adapter = new SearchPagerAdapter(getChildFragmentManager(), (List<SearchPagerAdapter.TabItem>) result, query);
		// Sends 1 when at least one module matched and 0 otherwise.
		XitiTracker.getInstance(getActivity()).trackEvent(query, adapter.getCount() > 0 ? 1 : 0);
		viewPager.setAdapter(adapter);
		// The strip is bound only when there are pages. With no matches, the pager is empty and
		// the strip stays unbound but still fades in.
		if (adapter.getCount() > 0) {
			tabStrip.setViewPager(viewPager);
		}
		// Undoes the zero alpha set in loadAdverts, over 110 ms.
		ObjectAnimator.ofFloat(tabStrip, "alpha", 1).setDuration(110).start();
		ObjectAnimator.ofFloat(viewPager, "alpha", 1).setDuration(110).start();
		StatsTracker.getInstance().logSearch(getEventId(), query);
	}

	public SearchTheme getSearchTheme() {
		return SearchTheme.getInstance();
	}

	public SearchModule getSearchModule() {
		return SearchModule.getInstance();
	}

	@Override
	protected String getTitleText() {
		// The search_name string is used as a format pattern, with the query as its only argument.
		return String.format(Application.getInstance().getString(R.string.search_name), query);
	}

	@Override
	protected boolean isRefreshAllowed() {
		return false;
	}

	@Override
	protected boolean hasThemeBackground() {
		return true;
	}

	@Override
	protected void onInit() {
		super.onInit();
		XitiTracker.getInstance(getActivity()).trackPage("14", query);
	}

}

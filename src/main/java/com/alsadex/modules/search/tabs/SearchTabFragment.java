/*
 * Lists one module's entities that match the search text, as a clickable list inside a search
 * pager tab. newInstance packs type, module id and query into the arguments, and loadAdverts
 * unpacks them and reattaches any kept adapter. loadData fetches entities for type 4, and
 * onDataLoaded creates or refills the adapter, then restores the scroll position. Clicking an
 * LnsEntity row opens its details fragment through the hosting GEMainActivity. onDestroy hands the
 * adapter null so that it closes the list it holds.
 */
package com.alsadex.modules.search.tabs;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.colors.SearchTheme;
import com.alsadex.entities.ScheduleInfo;
import com.alsadex.models.LnsEntity;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.lns.details.LnsDetailsFragment;
import com.alsadex.modules2.LnsModuleData;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.modules2.SearchModule;

import java.util.List;

public class SearchTabFragment extends GEBasicFragment
		implements AdapterView.OnItemClickListener {

	private ListView listView;
	private SearchResultsAdapter adapter;
	private View emptyView;

	/**
	 * Tab kind; only 4 produces data in loadData.
	 */
	private int pojoType;
	private String search, moduleId;


	public static SearchTabFragment newInstance(final int pojoType, final String moduleId, final String query) {
		SearchTabFragment fragment = new SearchTabFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("key_pojotype", pojoType);
		bundle.putString("key_moduleID", moduleId);
		bundle.putString("key_search", query);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null){
			// Passing null closes a Closeable entity list and leaves the adapter with zero rows.
			adapter.setEntities(null);
		}
	}

	@Override
	protected void bindAdvertViews(View view) {
		super.bindAdvertViews(view);
		listView = (ListView) view.findViewById(R.id.listView_list);
		emptyView = view.findViewById(android.R.id.empty);
	}

	@Override
	protected void loadAdverts() {
		super.loadAdverts();
		final Bundle b = getArguments();
		// The arguments are read here, not in onAttach, so loadData depends on this having run
		// first. Before that, pojoType is 0 and loadData returns null.
		pojoType = b.getInt("key_pojotype");
		search = b.getString("key_search");
		moduleId = b.getString("key_moduleID");
		listView.setOnItemClickListener(this);
		// Rebinds only when a kept adapter is not already on this list view, as after the view is
		// recreated, and then restores the saved scroll offset.
		if(adapter != null && listView.getAdapter() != adapter) {
			listView.setAdapter(adapter);
			restoreScrollPosition(listView);
		}
	}

	@Override
	protected boolean shouldStartLoading() {
		return adapter == null;
	}

	@Override
	protected Object loadData() {
		super.loadData();
		switch (pojoType) {
			case 4:
        // Lists the module's entities filtered by the search text. The remaining arguments are
        // passed as null and three false flags.
        return new LnsModuleData(getEventId(), moduleId).listEntities(moduleId, search, null, false, false, false);
			default:
				// Any other type yields null, which the adapter treats as an empty list.
				return null;
		}

	}

	@Override
	protected void onDataLoaded(Object result) {
		super.onDataLoaded(result);
		// The first load creates the adapter. Later loads swap its list, which closes the previous
		// one.
		if(adapter == null) {
			adapter = new SearchResultsAdapter(getRootFragment().getActivity(), (List<? extends ScheduleInfo>) result, SearchTheme.getInstance());
		} else {
			adapter.setEntities((List<? extends ScheduleInfo>) result);
		}
		// Skips setAdapter when the adapter is already attached, so the list is not reset
		// needlessly.
		if(listView.getAdapter() != adapter) {
			listView.setAdapter(adapter);
		}
		// The empty view is attached here, so it appears only after data has loaded and the module
		// has no match.
		listView.setEmptyView(emptyView);
		restoreScrollPosition(listView);
	}

	@Override
	protected boolean isRootFragment() {
		return false;
	}

	@Override
	protected boolean isRefreshAllowed() {
		return false;
	}

	@Override
	protected boolean hasThemeBackground() {
		return false;
	}

	@Override
	protected AdapterView getScrollableView() {
		return listView;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.list_layout;
	}

	@Override
	protected ModuleSource createModel() {
		return getSearchModule();
	}

	@Override
	protected HeaderStyle createThemeSettings() {
		return getSearchTheme();
	}

	protected SearchTheme getSearchTheme() {
		return SearchTheme.getInstance();
	}

	protected SearchModule  getSearchModule() {
		return SearchModule.getInstance();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
		LnsDetailsFragment fragment = null;
		// Rows hold ScheduleInfo items, because SearchResultsAdapter.getItem returns the entity at
		// that position.
		ScheduleInfo entity = (ScheduleInfo) adapterView.getItemAtPosition(pos);
		String fragmentTag = null;

		if (entity instanceof LnsEntity) {
			// This tag is passed to addFragment together with the details fragment built for the
			// clicked entity.
			fragmentTag = "lns_det";
			fragment = LnsDetailsFragment.newInstanceForEntity((LnsEntity)entity, null);
		}

		((GEMainActivity)getRootFragment().getActivity()).addFragment(fragment, fragmentTag);
	}
}

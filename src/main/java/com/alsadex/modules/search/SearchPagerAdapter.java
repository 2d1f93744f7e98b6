/*
 * Serves one SearchTabFragment page per TabItem, handing each the tab's type, its module id and
 * the shared query. Page titles come from an LnsModuleButton built for the tab's module.
 */
package com.alsadex.modules.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.alsadex.colors.HeaderStyle;
import com.alsadex.colors.LnsModuleButton;
import com.alsadex.common.signin.FragmentPagerBase;
import com.alsadex.modules.search.tabs.SearchTabFragment;

import java.util.List;

public class SearchPagerAdapter extends FragmentPagerBase {

	private List<TabItem> tabs;
	private String query;

	public SearchPagerAdapter(FragmentManager fm, List<TabItem> tabs, String query) {
		super(fm);
		this.tabs = tabs;
		this.query = query;
	}

	@Override
	public int getCount() {
		// A null tab list counts as zero pages.
		return tabs == null ? 0 : tabs.size();
	}

	@Override
	public Fragment getFragment(int position) {
		// A fragment the manager still holds under this position's tag is returned as is, so its
		// loaded list survives. Only when none exists is a new tab fragment built.
		Fragment frgmnt = getFragmentManager().findFragmentByTag(getFragmentTag(position));

		if (frgmnt == null){
			frgmnt = SearchTabFragment.newInstance(tabs.get(position).type, tabs.get(position).moduleId, query);
		}
		return frgmnt;
	}

	public static class TabItem {
		public int type;
		public String moduleId;

		public TabItem(int type, String moduleId){
			this.type = type;
			this.moduleId = moduleId;
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		HeaderStyle button = null;
		// Only type 4 gets a label; any other type leaves the title null.
		switch (tabs.get(position).type) {
			case 4: //module	
				button = new LnsModuleButton(tabs.get(position).moduleId);
				break;
		}
		return button != null ? button.getLabel() : null;
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are never reported as moved or removed, so notifyDataSetChanged keeps the existing
		// tab fragments in place.
		return POSITION_UNCHANGED;
	}
}

/*
 * Shows the info module as swipeable pages, the description first and the partners second, with a
 * tab strip above them. loadAdverts builds the pager adapter from the InfoDetailsModule singleton
 * and uses the pager and strip found in bindAdvertViews, so it depends on that binding running
 * first. The page count follows hasPartners at the moment the pager asks for it.
 */
package com.alsadex.modules.info;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.InfoButton;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.info.description.DescFragment;
import com.alsadex.modules.info.partners.PartnersListFragment;
import com.alsadex.modules2.InfoDetailsModule;
import com.astuetz.PagerSlidingTabStrip;

/**
 * The event's info module: the description page, and the partners page when the event has
 * partners, as tabs.
 */
public class InfoModuleFragment extends GEBasicFragment<InfoDetailsModule, InfoButton> {

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    public InfoModuleFragment() {
    }

    @Override
    protected InfoDetailsModule createModel() {
        return InfoDetailsModule.getInstance();
    }

    @Override
    protected InfoButton createThemeSettings() {
        return InfoButton.getInstance();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_info_module;
    }

    @Override
    protected int getToolbarElevation() {
        return 0;
    }

    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_info);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabstrip_info);
    }

    @Override
    protected void loadAdverts() {
        super.loadAdverts();
        // A new adapter is made on each call. It uses the child fragment manager, so the pages
        // belong to this fragment.
        viewPager.setAdapter(new InfoPagerAdapter(getChildFragmentManager(), getModel()));
        tabStrip.setViewPager(viewPager);
        tabStrip.setTextColor(getThemeSettings().getHeaderTextColor());
        // When the event has no partners, the count is 1 and the strip is hidden; with partners it
        // is 2 and the strip shows.
        tabStrip.setVisibility(viewPager.getAdapter().getCount() > 1 ? View.VISIBLE : View.GONE);
    }

    static class InfoPagerAdapter extends FragmentPagerAdapter {
        private final InfoDetailsModule module;

        InfoPagerAdapter(FragmentManager fm, InfoDetailsModule module) {
            super(fm);
            this.module = module;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gives the partners page. FragmentPagerAdapter calls
            // getItem only when the fragment manager does not already hold that page.
            return position == 0 ? new DescFragment() : new PartnersListFragment();
        }

        @Override
        public int getCount() {
            // With two pages, position 1 is the partners page; with one page, only the description
            // is reachable.
            return module.hasPartners() ? 2 : 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each tab's title comes from the module, matching the page that getItem returns for
            // the same position.
            return position == 0 ? module.getDescriptionName() : module.getPartnersName();
        }
    }
}

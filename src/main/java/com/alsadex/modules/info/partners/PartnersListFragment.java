/*
 * Lists the partners held by the InfoDetailsModule in a ListView and opens a
 * PartnerDetailsFragment for the partner that is tapped. loadData builds the adapter from the
 * model's partners before deferring to the base class. onDataLoaded then wires the adapter, empty
 * view, divider tint and click listener to the list. onDestroy releases the lazy list through the
 * adapter, and onInit logs a stats event and a page view.
 */
package com.alsadex.modules.info.partners;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.colors.InfoButton;
import com.alsadex.modules.analytics.StatsTracker;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.tracking.screen.XitiTracker;
import com.alsadex.modules2.InfoDetailsModule;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.models.Partner;

public class PartnersListFragment extends GEBasicFragment implements AdapterView.OnItemClickListener
{
    private PartnerListAdapter adapter;
    private ListView listView;
    private View emptyView;

    @Override
    public ModuleSource createModel() {
        return getInfoModule();
    }

    @Override
    public HeaderStyle createThemeSettings() {
        return getInfoButton();
    }

    public PartnersListFragment() {
    }

    @Override
    protected boolean shouldRetainInstance() {
        return false;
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
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // setItems(null) closes the LazyList held by the adapter, releasing it when the fragment
        // goes away.
        if (adapter != null)
            adapter.setItems(null);
    }


    @Override
    protected void bindAdvertViews(final View rootView) {
        super.bindAdvertViews(rootView);

        listView = (ListView) rootView.findViewById(R.id.listView_list);
        emptyView = rootView.findViewById(android.R.id.empty);
    }


    @Override
    protected void loadAdverts() {
            super.loadAdverts();

    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_layout;
    }

    public InfoButton getInfoButton() {
        return InfoButton.getInstance();
    }

    public InfoDetailsModule getInfoModule() {
        return InfoDetailsModule.getInstance();
    }

    @Override
    protected Object loadData() {
        // The cast relies on createModel, which returns the InfoDetailsModule singleton.
        adapter = new PartnerListAdapter(this.getRootFragment().getActivity(), ((InfoDetailsModule) getModel()).getPartners(), getThemeSettings());
        return super.loadData();
    }

    @Override
    protected boolean shouldStartLoading() {
        return true;
    }

    @Override
    protected void onDataLoaded(Object data) {

        // These views are bound in bindAdvertViews, so that must run before onDataLoaded.
        listView.setAdapter(adapter);
        // The empty view is shown in place of the list whenever the adapter's count is 0.
        listView.setEmptyView(emptyView);
        // The divider drawable is tinted with the theme's content text color using MULTIPLY.
        listView.getDivider().setColorFilter(((InfoButton) getThemeSettings()).getContentTextColor(), PorterDuff.Mode.MULTIPLY);
        listView.setOnItemClickListener(this);

        super.onDataLoaded(data);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The casts assume the adapter item is a Partner and the host activity is a
        // GEMainActivity; the details screen is added under the tag "partner_det".
        PartnerDetailsFragment detailsFragment = PartnerDetailsFragment.newInstance((Partner)adapter.getItem(position));

        ((GEMainActivity)this.getRootFragment().getActivity()).addFragment(detailsFragment, "partner_det");
    }

    @Override
    protected void onInit() {
        super.onInit();

        StatsTracker.getInstance()
                .logInfoPartners(this.getEventId());
        XitiTracker.getInstance(this.getRootFragment().getActivity())
                .trackPage("7", "Partenaires");
    }
}

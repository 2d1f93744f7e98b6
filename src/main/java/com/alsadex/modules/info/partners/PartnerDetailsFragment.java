/*
 * Shows the details of one partner: a header with its icon and name, a description section, and an
 * informations section with email, phone and web action rows. The partner is passed in the
 * arguments Bundle by newInstance and read back in onAttach. loadData stores its results in the
 * fields desc and detailsAdapter instead of returning them, and onDataLoaded turns those fields
 * into sections inside container, skipping any section that would be empty. Each section is a
 * card_separator layout whose title is tinted with the theme's action bar color.
 */
package com.alsadex.modules.info.partners;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.colors.InfoButton;
import com.alsadex.common.signin.ActionListAdapter;
import com.alsadex.common.ui.views.TitleBlock;
import com.alsadex.models.Partner;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.tracking.screen.XitiTracker;
import com.alsadex.modules2.InfoDetailsModule;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.utils.DisplayUtils;
import com.alsadex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PartnerDetailsFragment extends GEBasicFragment implements AdapterView.OnItemClickListener {

    private static final String KEY_PARTNER = "key_partner";

    private TitleBlock titleBlock;
    private LinearLayout container;
    private String desc;
    private Partner partner;

    private ActionListAdapter detailsAdapter;


    /**
     * Four dp converted to pixels once, when the class loads, and used as the base unit for the
     * section and text margins.
     */
    private static final int margin = DisplayUtils.dpToPx(4);


    @Override
    public ModuleSource createModel() {
        return getInfoModule();
    }

    @Override
    public HeaderStyle createThemeSettings() {
        return getInfoButton();
    }

    public PartnerDetailsFragment() {
    }

    /**
     * Use this factory: onAttach and onInit read the partner from the arguments, so a fragment
     * built with the bare constructor has no partner to read.
     */
    public static PartnerDetailsFragment newInstance(Partner partner) {
        final PartnerDetailsFragment instance = new PartnerDetailsFragment();
        final Bundle args = new Bundle();
        args.putParcelable(KEY_PARTNER, partner);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cached here so that loadData and bindHeader can use the partner later without reading
        // the Bundle again.
        this.partner = (Partner) getArguments().getParcelable(KEY_PARTNER);
    }

    @Override
    protected boolean isRootFragment() {
        return true;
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
    protected void bindAdvertViews(final View rootView) {
        super.bindAdvertViews(rootView);
        titleBlock  = (TitleBlock) rootView.findViewById(R.id.titleBlock);
        container   = (LinearLayout)   rootView.findViewById(R.id.linearLayout_partner_details);
    }

    @Override
    protected void loadAdverts() {
        super.loadAdverts();
        bindHeader();
    }

    @Override
    protected Object loadData() {
        super.loadData();

        loadDescription();
        buildInfoAdapter();

        // The loaded values live in desc and detailsAdapter, so onDataLoaded reads those fields
        // rather than its argument.
        return null;
    }

    @Override
    protected void onDataLoaded(Object data) {
        super.onDataLoaded(data);
        // Clearing first stops a second data load from stacking duplicate sections under the old
        // ones.
        container.removeAllViews();

        final LayoutInflater inflater = LayoutInflater.from(this.getRootFragment().getActivity());
        // The description section always comes before the informations section, and either one may
        // be skipped when it is empty.
        addTextSection(inflater, this.getResources().getString(R.string.description), desc);
        addSection(inflater, this.getResources().getString(R.string.informations), detailsAdapter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.module_info_partner_details_fragment;
    }

    public InfoButton getInfoButton() {
        return InfoButton.getInstance();
    }

    public InfoDetailsModule getInfoModule() {
        return InfoDetailsModule.getInstance();
    }

    private void loadDescription() {
        desc = this.partner.getDesc();
        // Tabs become three spaces, so "a\tb" turns into "a   b"; a null description stays null
        // and addTextSection then skips it.
        if (desc != null)
            desc = desc.replace("\t", "   ");
    }

    private void buildInfoAdapter() {
        final String mail = this.partner.getMail();
        final String phone = this.partner.getTel();
        final String web = this.partner.getWeb();

        // When allBlank holds for all three contacts, no adapter is built, detailsAdapter keeps
        // its earlier value (null on first load), and addSection skips the section. Otherwise each
        // contact that is present adds one item, always in the order email, phone, web.
        if ( !(StringUtils.allBlank(new String[]{mail, phone, web})) ) {
            final List infos = new ArrayList();
            if (!StringUtils.allBlank(new String[]{mail}))
                infos.add(new ActionListAdapter.EmailItem(this.getRootFragment().getActivity(), mail));
            if (!StringUtils.allBlank(new String[]{phone}))
                infos.add(new ActionListAdapter.PhoneItem(this.getRootFragment().getActivity(), phone));
            if (!StringUtils.allBlank(new String[]{web}))
                infos.add(new ActionListAdapter.WebItem(this.getRootFragment().getActivity(), web));
            detailsAdapter = new ActionListAdapter(this.getRootFragment().getActivity(), infos, getThemeSettings(), true);
        }
    }

    private void bindHeader() {
        InfoButton theme = InfoButton.getInstance();
        titleBlock.setDesign(theme);
        // The icon is loaded through the theme's title block, using the URL or path stored on the
        // partner.
        titleBlock.loadIcon(theme, this.partner.getIcon());
        titleBlock.setTextView1(this.partner.getName());
    }

    private void addSection(LayoutInflater inflater, String sectionName, final ActionListAdapter adapter) {
        if (adapter == null || adapter.getCount() <= 0) return; //then dont display a section

        final LinearLayout ll = createSeparatorLayout(inflater);
        final TextView separator = (TextView) ll.findViewById(R.id.textView_card_separator);
        separator.setTextColor(((InfoButton) getThemeSettings()).getActionBarColor());
        // The MULTIPLY filter tints the separator's background drawable with the same action bar
        // color as its text.
        separator.getBackground().setColorFilter(((InfoButton) getThemeSettings()).getActionBarColor(), PorterDuff.Mode.MULTIPLY);

        separator.setText(sectionName);

        // Each row is built fresh by the adapter, with no recycled view, and parented to ll for
        // its layout params. The click goes to the inner card item view and runs the action of the
        // matching adapter item; the loop index is copied to a final local so the anonymous
        // listener can capture it.
        for (int i = 0; i < adapter.getCount(); i++) {
            final View newView = adapter.getView(i, null, ll);
            ll.addView(newView);
            final int position = i;
            newView.findViewById(R.id.linearLayout_card_info_item).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adapter.getItemAt(position).perform();
                        }
                    }
            );
        }
        // The container is made visible only when a section is actually added, so with no sections
        // it keeps the visibility set by its layout.
        container.setVisibility(View.VISIBLE);
        container.addView(ll);
    }

    private void addTextSection(LayoutInflater inflater, String sectionName, final String text) {
        if (text == null || text.length() <= 0) return; //then dont display a section

        final LinearLayout ll = createSeparatorLayout(inflater);
        final TextView separator = (TextView) ll.findViewById(R.id.textView_card_separator);
        separator.setTextColor(((InfoButton) getThemeSettings()).getActionBarColor());
        separator.getBackground().setColorFilter(((InfoButton) getThemeSettings()).getActionBarColor(), PorterDuff.Mode.MULTIPLY);

        separator.setText(sectionName);

        // A plain TextView, so the description is shown as literal text and is not parsed as HTML,
        // unlike the WebView in the description screen.
        final TextView tv = createTextView(inflater);
        tv.setText(text);
        ll.addView(tv);

        container.setVisibility(View.VISIBLE);
        container.addView(ll);
    }

    private TextView createTextView(LayoutInflater inflater) {
        final TextView tv = new TextView(this.getRootFragment().getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The left margin is doubled, giving 8dp on the left and 4dp on the other three sides.
        lp.setMargins(margin * 2, margin, margin, margin);
        tv.setLayoutParams(lp);
        tv.setTextColor(this.getResources().getColor(R.color.semitransparent_dark));
        return tv;
    }

    private LinearLayout createSeparatorLayout(LayoutInflater inflater) {
        // The fragment's root view is passed only so the inflater can resolve layout params, with
        // attach set to false. Those params are then replaced with full width, wrap height and 4dp
        // vertical margins.
        final LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.card_separator, (ViewGroup)this.getView(), false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, margin, 0, margin);
        ll.setLayoutParams(lp);
        return ll;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Maps a list index straight to the item at the same position in detailsAdapter and runs
        // its action.
        detailsAdapter.getItemAt(i).perform();
    }

    @Override
    protected void onInit() {
        final Partner partner = (Partner) getArguments().getParcelable(KEY_PARTNER);
        // Reads the partner again from the arguments instead of the cached field, and includes the
        // partner's name in the page view.
        XitiTracker.getInstance(this.getRootFragment().getActivity()).trackPage("7", "Partenaire", partner.getName());
    }
}

package com.alsadex.modules.confi;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.ConfiButton;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules2.VoteModule;

/**
 * The vote ("confi") module of the home bar: the module's title (its home bar button's, from
 * VoteModule) and what it leads to, casting a vote by scanning the vote's code (ScanResultHandler
 * then shows GEMainActivity's vote dialog), in the module's style. When opened from a search, it
 * is not the root of the screen.
 */
public class ConfiFragment extends GEBasicFragment<VoteModule, ConfiButton> {

    private static final String ARG_FROM_SEARCH = "args_from_search";

    private TextView titleView;
    private TextView hintView;

    /**
     * fromSearch true makes the screen a non-root one.
     */
    public static ConfiFragment newInstance(boolean fromSearch) {
        ConfiFragment fragment = new ConfiFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_FROM_SEARCH, fromSearch);
        fragment.setArguments(args);
        return fragment;
    }

    public ConfiFragment() {
    }

    @Override
    protected VoteModule createModel() {
        // A shared instance, so every vote screen shows the same module.
        return VoteModule.getInstance();
    }

    @Override
    protected ConfiButton createThemeSettings() {
        return ConfiButton.getInstance();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_confi;
    }

    @Override
    protected boolean isRootFragment() {
        // A missing flag counts as not from search, so the screen is a root one by default.
        return !getSafeArguments().getBoolean(ARG_FROM_SEARCH, false);
    }

    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);
        titleView = (TextView) view.findViewById(R.id.textview_confi_title);
        hintView = (TextView) view.findViewById(R.id.textview_confi_hint);
    }

    @Override
    protected void onDataLoaded(Object result) {
        super.onDataLoaded(result);
        // Loading may end after the fragment is detached or before its views are bound; nothing is
        // bound then.
        if (getActivity() == null || titleView == null) {
            return;
        }
        titleView.setText(getModel().getTitle());
        titleView.setTextColor(getThemeSettings().getContentTextColor());
        // Only the hint's color is themed; its text stays as the layout sets it.
        hintView.setTextColor(getThemeSettings().getContentTextColor());
    }
}

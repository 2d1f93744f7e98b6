package com.alsadex.modules.confi;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.ConfiButton;
import com.alsadex.dao.HomeButtonDao;
import com.alsadex.eventdata.MenuStore;
import com.alsadex.models.HomeButton;
import com.alsadex.modules.basic.GEBasicFragment;

/**
 * The "confi" module of the home menu: the page its home button links to (the button's module id
 * holds the address), under the button's title. When opened from a search, it is not the root of
 * the screen.
 */
public class ConfiFragment extends GEBasicFragment<MenuStore, ConfiButton> {

    private static final String ARG_FROM_SEARCH = "args_from_search";

    private TextView titleView;
    private WebView webView;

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
    protected MenuStore createModel() {
        return MenuStore.getInstance();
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
        return !getSafeArguments().getBoolean(ARG_FROM_SEARCH, false);
    }

    @Override
    protected boolean shouldStartLoading() {
        return true;
    }

    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);
        titleView = (TextView) view.findViewById(R.id.textview_confi_title);
        webView = (WebView) view.findViewById(R.id.webview_confi);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected Object loadData() {
        return Application.getInstance().getSession(getEventId2()).getHomeButtonDao().queryBuilder()
                .where(HomeButtonDao.Properties.Module.eq("confi")).unique();
    }

    @Override
    protected void onDataLoaded(Object result) {
        super.onDataLoaded(result);
        if (getActivity() == null || webView == null) {
            return;
        }
        HomeButton button = (HomeButton) result;
        titleView.setText(button != null ? button.getTitle() : getThemeSettings().getTitle());
        titleView.setTextColor(getThemeSettings().getContentTextColor());
        if (button != null && !TextUtils.isEmpty(button.getModuleId())) {
            webView.loadUrl(button.getModuleId());
        }
    }
}

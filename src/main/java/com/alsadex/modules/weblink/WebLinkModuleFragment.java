package com.alsadex.modules.weblink;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.models.WebLinkModule;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules2.WebLinkUrl;

/**
 * Shows a web page in the app: either the address given in the arguments, or the address of the
 * web link module named by them. With a module whose display option is "appAndButton", a button
 * under the page opens it in the browser. When asked to, the address's profile parameter is
 * filled in with the user's profile (see {@link WebLinkUrl#resolveUrl(String)}); a module's own
 * address always is.
 */
public class WebLinkModuleFragment extends GEBasicFragment<WebLinkUrl, HeaderStyle> {

    private static final String ARG_EVENT_ID = "key_event_id";
    private static final String ARG_MODULE_ID = "args_module_id";
    private static final String ARG_TITLE = "args_title";
    private static final String ARG_URL = "args_url";
    private static final String ARG_RESOLVE = "args_resolve_url";

    private WebView webView;
    private Button browserButton;

    public static WebLinkModuleFragment newInstance(Bundle args) {
        WebLinkModuleFragment fragment = new WebLinkModuleFragment();
        fragment.setArguments(args == null ? new Bundle() : args);
        return fragment;
    }

    /**
     * @param eventId  event of the page
     * @param moduleId web link module to show, or null to show the url
     * @param title    title of the screen
     * @param url      address to show, or null to show the module's
     * @param resolve  whether the profile parameter of the address is filled in
     */
    public static Bundle buildArguments(long eventId, String moduleId, String title, String url, boolean resolve) {
        Bundle args = new Bundle();
        args.putLong(ARG_EVENT_ID, eventId);
        args.putString(ARG_MODULE_ID, moduleId);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_URL, url);
        args.putBoolean(ARG_RESOLVE, resolve);
        return args;
    }

    public WebLinkModuleFragment() {
    }

    private long getArgEventId() {
        // Without an event id argument, the current event is used.
        return getSafeArguments().getLong(ARG_EVENT_ID, Application.getInstance().getCurrentEventId());
    }

    @Override
    protected WebLinkUrl createModel() {
        return new WebLinkUrl(getArgEventId(), getSafeArguments().getString(ARG_MODULE_ID));
    }

    @Override
    protected HeaderStyle createThemeSettings() {
        return HeaderStyle.getInstance();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_weblink;
    }

    @Override
    protected String getTitleText() {
        String title = getSafeArguments().getString(ARG_TITLE);
        // Without a title argument, the base title is shown.
        return title != null ? title : super.getTitleText();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);
        webView = (WebView) view.findViewById(R.id.webview_weblink);
        browserButton = (Button) view.findViewById(R.id.button_weblink_browser);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps pages that are followed inside this view instead of handing
        // them to the browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void loadAdverts() {
        super.loadAdverts();
        final String url = getUrl();
        // Nothing is loaded when neither the arguments nor the module give an address.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

        // The button needs an address, so it stays hidden without one, whatever the display
        // option.
        if (WebLinkModule.DISPLAY_OPTION_APPANDBUTTON.equals(getModel().getDisplayOption()) && !TextUtils.isEmpty(url)) {
            browserButton.setVisibility(View.VISIBLE);
            browserButton.setText(getModel().webLinkModule.getButton());
            browserButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the address the page shows, already resolved when resolving was asked
                    // for.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
        } else {
            browserButton.setVisibility(View.GONE);
        }
    }

    private String getUrl() {
        String url = getSafeArguments().getString(ARG_URL);
        // An empty address argument counts as none. The module's address is used then, or null
        // when no module was found.
        if (TextUtils.isEmpty(url)) {
            return getModel().webLinkModule != null ? getModel().getUrl() : null;
        }
        // An address given in the arguments is resolved only when asked; the default is as given.
        return getSafeArguments().getBoolean(ARG_RESOLVE, false) ? getModel().resolveUrl(url) : url;
    }

    @Override
    public boolean isConnected() {
        // While the page has history, this steps back in it and returns true instead of the base
        // result.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.isConnected();
    }
}

/*
 * Shows the website module's address in a web view inside the fragment. bindAdvertViews finds the
 * view and turns on JavaScript, then loadAdverts loads the model's www link into it. isConnected
 * steps back through the page history before falling back to the base class. Model and header
 * style both come from shared instances.
 */
package com.alsadex.modules.weblinkbis;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules2.WebsiteModule;

/**
 * The website module: the event's website in a web view.
 */
public class WebLinkBisModuleFragment extends GEBasicFragment<WebsiteModule, HeaderStyle> {

    private WebView webView;

    public WebLinkBisModuleFragment() {
    }

    @Override
    protected WebsiteModule createModel() {
        return WebsiteModule.getInstance();
    }

    @Override
    protected HeaderStyle createThemeSettings() {
        return HeaderStyle.getInstance();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_weblink_bis;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);
        // Set here and read by loadAdverts without a null check, so binding must run before
        // loading.
        webView = (WebView) view.findViewById(R.id.webview_weblink_bis);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient, followed links load in this view instead of leaving the app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void loadAdverts() {
        super.loadAdverts();
        String url = getModel().getWwwLink();
        // A null or empty link leaves the view blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean isConnected() {
        // While there is history, each call goes back one page and returns true; at the first page
        // it defers to the base class.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.isConnected();
    }
}

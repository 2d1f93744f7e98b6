/*
 * Displays an LnsField's string value as an HTML page inside a WebView row, wrapped between fixed
 * opening markup and closing body and html tags.
 */
package com.alsadex.modules.lns.details.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.models.LnsField;

@DelegateAdapterType(type = {"webview", "webviewi18n"}, viewType = ViewType.WEBVIEW)
public class WebViewDelegateAdapter implements DelegateAdapter<LnsField> {

    // The viewport sets the page to device width and fixes both minimum and maximum scale at 1,
    // which prevents zooming.
    private static final String htmlHeader = "<html><meta name='viewport' content='width=device-width, minimum-scale=1, maximum-scale=1' /><header><body>";
    private static final String htmlBody = "</body></html>";


    @Override
    public View getView(final DelegateAdapterDispatcher mData,
                        View convertView,
                        ViewGroup parent,
                        LayoutInflater itemInflater,
                        LnsField entity,
                        String itemType,
                        int position,
                        boolean modeEdit) {

        // The recycled view must already be a WebView, or this cast throws ClassCastException.
        WebView webView = (WebView) convertView;

        // The whole page is rebuilt on every bind and loaded as UTF-8 HTML with no base URL.
        webView.loadDataWithBaseURL(null, htmlHeader + entity.getStringValue() + htmlBody, "text/html", "utf-8", null);
        return convertView;
    }
}

/*
 * Shows caller-supplied HTML in a web view inside a cancelable alert dialog. newInstance stores
 * the HTML and title in the arguments, and onCreateDialog copies them into fields before
 * createWebView reads the HTML. Because they are read back from the arguments, a recreated
 * fragment rebuilds the same content.
 */
package com.alsadex.common.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

public class WebViewDialog extends DialogFragment {
    private String html;
    private CharSequence title;

    public static WebViewDialog newInstance(final String html, final String title) {
        final WebViewDialog dialogFragment = new WebViewDialog();
        final Bundle bundle = new Bundle();
        bundle.putString("arg_html", html);
        bundle.putString("arg_title", title);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        title = getArguments().getString("arg_title");
        html = getArguments().getString("arg_html");

        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(createWebView())
                .setCancelable(true)
                .create();
    }

    private WebView createWebView() {
        final WebView webView = new WebView(getActivity());
        // With a null base URL, relative links in the HTML have no base to resolve against; the
        // string is declared as UTF-8 text/html.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        return webView;
    }
}

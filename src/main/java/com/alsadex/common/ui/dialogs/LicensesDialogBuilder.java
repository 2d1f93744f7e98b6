/*
 * Builds an alert dialog whose only content is a web view showing a packaged HTML licenses page;
 * callers get a builder from newInstance and then call createDialog with a context.
 */
package com.alsadex.common.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

public class LicensesDialogBuilder {

    public static LicensesDialogBuilder newInstance() {
        return new LicensesDialogBuilder();
    }

    public Dialog createDialog(Context context) {
        return new AlertDialog.Builder(context)
                .setTitle("Open-source licenses")
                .setView(createWebView(context))
                .create();
    }

    private WebView createWebView(Context context) {
        final WebView webView = new WebView(context);
        webView.loadUrl("file:///android_res/raw/licenses.html");
        return webView;
    }
}

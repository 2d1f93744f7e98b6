/*
 * WebView client that, on a certificate error, asks the user in a dialog whether to go on. It
 * resumes the load on OK and cancels it on Cancel. It also replaces any page that fails to load
 * with an empty HTML document.
 */
package com.alsadex.common.ssl;

import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.support.v7.app.AlertDialog;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alsadex.carrefourpathologie.R;

public class SslWarningClient extends WebViewClient {

    private Context context;

    public SslWarningClient(Context context) {
        this.context = context;
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

        // The dialog needs a context that can show windows. If building or showing it throws, the
        // exception is only printed, and the handler is neither proceeded nor cancelled.
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("You are using an invalid SSL Certificate, are you sure to continue ?");
            builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Loading empty HTML replaces whatever the view would otherwise show for the failed URL.
        view.loadData("", "text/html", "UTF-8");
    }
}

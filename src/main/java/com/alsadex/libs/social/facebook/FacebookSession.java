/*
 * Keeps one app id and the access token that authorize() fills in. authorize() builds the OAuth
 * dialog URL and shows it in a web view inside a title-less Dialog. Each navigation is checked:
 * the redirect to REDIRECT_URI is caught, parseRedirect reads its query and fragment, and the
 * result goes to the listener. A shared one-element flag stops a later cancel of the dialog from
 * also reporting onCancel once the redirect or a load error has been handled.
 */
package com.alsadex.libs.social.facebook;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A Facebook login for one application id. authorize() opens Facebook's OAuth dialog in a web
 * view (the user-agent flow) and takes the access token from the redirect; the token then signs
 * the session's Graph API requests.
 */
public class FacebookSession {
    private static final String OAUTH_URL = "https://m.facebook.com/dialog/oauth";
    /**
     * Sent as redirect_uri and also used as the prefix the web view client watches for; both uses
     * share this one constant, so they always agree.
     */
    private static final String REDIRECT_URI = "fbconnect://success";

    /**
     * Told how an authorisation ended: onSuccess gets the redirect's values (access_token,
     * expires_in).
     */
    public interface AuthListener {
        void onSuccess(Bundle values);

        /**
         * Gets the redirect's error_description, or the error code itself when no description came
         * back.
         */
        void onError(FacebookError error);

        /**
         * A page in the dialog failed to load; the message is the web view's description followed
         * by the failing URL in brackets.
         */
        void onError(FacebookDialogError error);

        /**
         * Called for an access_denied or OAuthAccessDeniedException redirect, and when the dialog
         * is cancelled before any result.
         */
        void onCancel();
    }

    private final String appId;
    /**
     * Null until a redirect without an error arrives; then it holds that redirect's access_token,
     * which is null if the parameter is absent.
     */
    private String accessToken;

    public FacebookSession(String appId) {
        this.appId = appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The activity code -1 asks for the login dialog rather than the Facebook application; the
     * dialog is the only way known here, so it opens for any code.
     */
    public void authorize(final Activity activity, String[] permissions, int activityCode, final AuthListener listener) {
        Uri.Builder url = Uri.parse(OAUTH_URL).buildUpon()
                .appendQueryParameter("client_id", appId)
                .appendQueryParameter("redirect_uri", REDIRECT_URI)
                .appendQueryParameter("type", "user_agent")
                .appendQueryParameter("display", "touch");
        // A null or empty array sends no scope at all; several permissions become one comma-joined
        // value, e.g. {"email","user_likes"} gives scope=email,user_likes.
        if (permissions != null && permissions.length > 0) {
            url.appendQueryParameter("scope", TextUtils.join(",", permissions));
        }

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A one-element array, so the anonymous callbacks can set it.
        final boolean[] finished = new boolean[1];
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String loadedUrl) {
                // Any other URL loads normally; returning false leaves it to the WebView.
                if (!loadedUrl.startsWith(REDIRECT_URI)) {
                    return false;
                }
                // Marked before dismiss, so a cancel arriving afterwards reports nothing more.
                finished[0] = true;
                dialog.dismiss();
                // E.g. a redirect ending in #access_token=abc&expires_in=3600 yields
                // access_token=abc and expires_in=3600.
                Bundle values = parseRedirect(loadedUrl);
                String error = values.getString("error");
                if (error == null) {
                    // error_type is read only when error is absent; either key marks a failure.
                    error = values.getString("error_type");
                }
                if (error == null) {
                    // Stored before the listener runs, so the listener can start Graph requests at
                    // once.
                    accessToken = values.getString("access_token");
                    listener.onSuccess(values);
                } else if ("access_denied".equals(error) || "OAuthAccessDeniedException".equals(error)) {
                    // A refusal by the user counts as a cancel, not an error.
                    listener.onCancel();
                } else {
                    String description = values.getString("error_description");
                    listener.onError(new FacebookError(description != null ? description : error));
                }
                // True keeps the WebView from loading the redirect URL itself.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any failed page load in the dialog ends the flow, even after the login page has
                // appeared.
                finished[0] = true;
                dialog.dismiss();
                listener.onError(new FacebookDialogError(description + " (" + failingUrl + ")"));
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (!finished[0]) {
                    finished[0] = true;
                    listener.onCancel();
                }
            }
        });
        dialog.setContentView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url.build().toString());
        dialog.show();
    }

    /**
     * The values of the redirect's query and fragment (the user-agent flow puts the token in the
     * fragment).
     */
    private static Bundle parseRedirect(String url) {
        Bundle values = new Bundle();
        Uri uri = Uri.parse(url);
        // Query first, then fragment: a key in both ends up with the fragment's value, since
        // putString overwrites.
        String[] parts = {uri.getEncodedQuery(), uri.getEncodedFragment()};
        for (String part : parts) {
            if (part == null) {
                continue;
            }
            for (String pair : part.split("&")) {
                int equals = pair.indexOf('=');
                // Pairs with no '=' or an empty name are dropped, e.g. "a=1&b&=2" keeps only a;
                // only the first '=' splits, so a value may itself contain '='.
                if (equals > 0) {
                    values.putString(Uri.decode(pair.substring(0, equals)), Uri.decode(pair.substring(equals + 1)));
                }
            }
        }
        return values;
    }
}

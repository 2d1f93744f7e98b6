package com.alsadex.modules.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Web view that runs LinkedIn's OAuth 2 authorization: it opens the authorization page, and the
 * host catches the redirect that carries the authorization code, which {@link AccessTokenTask}
 * then trades for an access token at the URL given by {@link #getAccessTokenUrl(String)}. The
 * client id, secret and redirect address are the string resources linkedin_client_id,
 * linkedin_client_secret and linkedin_redirect_uri.
 */
public class LinkedInWebView extends WebView {

    private static final String AUTHORIZATION_URL = "https://www.linkedin.com/oauth/v2/authorization";
    private static final String ACCESS_TOKEN_URL = "https://www.linkedin.com/oauth/v2/accessToken";
    private static final String SCOPE = "r_basicprofile r_emailaddress";

    /** This view's own unguessable state, which the hosts compare with the one of the redirect. */
    private final String state = new BigInteger(130, new SecureRandom()).toString(32);

    public LinkedInWebView(Context context) {
        super(context);
    }

    public LinkedInWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Prepares the view for LinkedIn's pages, which need JavaScript and DOM storage.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void configure() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        requestFocus(FOCUS_DOWN);
    }

    /**
     * The authorization page to load first.
     */
    public String getAuthUrl() {
        Context context = getContext();
        return Uri.parse(AUTHORIZATION_URL).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", context.getString(R.string.linkedin_client_id))
                .appendQueryParameter("redirect_uri", context.getString(R.string.linkedin_redirect_uri))
                .appendQueryParameter("state", state)
                .appendQueryParameter("scope", SCOPE)
                .build().toString();
    }

    /**
     * The state that the authorization page was asked with.
     */
    public String getState() {
        return state;
    }

    /**
     * The address that trades the given authorization code for an access token (to be POSTed).
     */
    public static String getAccessTokenUrl(String authorizationToken) {
        Context context = Application.getInstance();
        return Uri.parse(ACCESS_TOKEN_URL).buildUpon()
                .appendQueryParameter("grant_type", "authorization_code")
                .appendQueryParameter("code", authorizationToken)
                .appendQueryParameter("redirect_uri", context.getString(R.string.linkedin_redirect_uri))
                .appendQueryParameter("client_id", context.getString(R.string.linkedin_client_id))
                .appendQueryParameter("client_secret", context.getString(R.string.linkedin_client_secret))
                .build().toString();
    }
}

package com.alsadex.libs.social.linkedin;

import android.content.Context;

import com.alsadex.libs.social.oauth.OAuthClient;

/**
 * OAuth 1.0a client for LinkedIn's API (v1): the API key and secret key are the consumer's.
 */
public class LinkedInClient extends OAuthClient {
    private static final String REQUEST_TOKEN_URL = "https://api.linkedin.com/uas/oauth/requestToken";
    private static final String AUTHORIZE_URL = "https://www.linkedin.com/uas/oauth/authenticate";
    private static final String ACCESS_TOKEN_URL = "https://api.linkedin.com/uas/oauth/accessToken";

    public LinkedInClient(Context context, String apiKey, String secretKey) {
        // The three OAuth 1.0a endpoints go in the order the superclass takes them: request token,
        // user authorisation, access token.
        super(context, apiKey, secretKey, REQUEST_TOKEN_URL, AUTHORIZE_URL, ACCESS_TOKEN_URL);
    }
}

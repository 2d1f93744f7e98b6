/*
 * Builds an HTTP Basic Authorization value: the client id and secret joined by a colon and
 * Base64-encoded, after "Basic ".
 */
package com.alsadex.auth;

import com.alsadex.utils.CryptoUtils;

public class BasicAuthHeader {

    private static final String AUTH_USER = "YOUR_CLIENT_ID";
    private static final String AUTH_PASS = "YOUR_CLIENT_SECRET";

    public static String getAuthHeader() {
        String bearerKey = AUTH_USER + ":" + AUTH_PASS;
        String urlEncoded = CryptoUtils.base64Encode(bearerKey);
        return "Basic " + urlEncoded;
    }
}

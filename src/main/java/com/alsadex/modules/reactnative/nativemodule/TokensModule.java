/*
 * Exposes the stored access and refresh tokens to JavaScript under the module name "Tokens". Both
 * methods look up tokens for Application's current event id and answer through a JS callback.
 * refreshToken trades the stored refresh token through the default auth client, saves the returned
 * pair for the same event, and then passes the stored access token to the callback.
 */
package com.alsadex.modules.reactnative.nativemodule;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.fasterxml.jackson.databind.JsonNode;
import com.alsadex.Application;
import com.alsadex.auth.AuthClientFactory;
import com.alsadex.exceptions.ExpiredTokenException;
import com.alsadex.exceptions.MissingTokenException;
import com.alsadex.exceptions.WrongCredentialsException;

import logging.core.Logger;

public class TokensModule extends ReactContextBaseJavaModule {

    public TokensModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Tokens";
    }

    @ReactMethod
    public void getAccessToken(Callback callback) {
        // Any exception from the lookup is caught here, so JS still gets a callback.
        String accessToken = null;

        try {
            accessToken = Application.getInstance().getAccessToken(Application.getInstance().getCurrentEventId());
        } catch (Exception e) {
        }

        // On failure the callback receives a null token
        callback.invoke(accessToken);
    }

    @ReactMethod
    public void refreshToken(Callback callback) {
        final String refreshToken = Application.getInstance().getRefreshToken(Application.getInstance().getCurrentEventId());

        // With no refresh token, no network call is made and the callback gets the current stored
        // access token.
        if (!TextUtils.isEmpty(refreshToken)) {
            try {
                // Keeps the NetworkErrorException handler below valid for the compiler
                if (false) {
                    throw (NetworkErrorException) null;
                }

                final JsonNode result;

                result = AuthClientFactory.getDefault().refreshToken(refreshToken);

                // A null result leaves both stored tokens unchanged.
                if (result != null) {
                    String accessToken = result.get("access_token").asText();
                    String newRefreshToken = result.get("refresh_token").asText();

                    // Both new values are stored under the current event id, so later
                    // getAccessToken calls see the refreshed token.
                    Application.getInstance().setAccessToken(Application.getInstance().getCurrentEventId(), accessToken);
                    Application.getInstance().setRefreshToken(Application.getInstance().getCurrentEventId(), newRefreshToken);
                }

            } catch (ExpiredTokenException | WrongCredentialsException | MissingTokenException e) {
                Logger.d(e, "RefreshToken error");
            } catch (NetworkErrorException e) {
                // Network errors are not logged
            } catch (Exception e) {
                Logger.e("Exception ", e);
            }
        }

        // The token is read again after the refresh attempt, so JS gets the new token on success
        // and the old one after any caught failure.
        callback.invoke(Application.getInstance().getAccessToken(Application.getInstance().getCurrentEventId()));
    }

}

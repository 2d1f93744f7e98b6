/*
 * Implements the Android account authenticator for the app's accounts; only addAccount and
 * getAuthToken do real work, while the other callbacks return null or a fixed label. When either
 * method cannot finish by itself, it returns a KEY_INTENT reply pointing at GEAuthentActivity and
 * carries the AccountAuthenticatorResponse along, so that activity can answer the original
 * request. getAuthToken tries three sources in order: a cached token, then the stored refresh
 * token, then a password login for the event. Only if all three fail does it ask for the login
 * screen. The access token and the refresh token live in AccountManager under the account.
 */
package com.alsadex.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.alsadex.exceptions.ExpiredTokenException;
import com.alsadex.exceptions.MissingTokenException;
import com.alsadex.exceptions.WrongCredentialsException;

import java.util.Map;

import lombok.SneakyThrows;

public class EventAccountAuthenticator extends AbstractAccountAuthenticator {
    /**
     * Used both to reach AccountManager and to build explicit intents for the login activity.
     */
    private Context context;

    public EventAccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse accountAuthenticatorResponse, String accountType) {
        return null;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse accountAuthenticatorResponse, String accountType, String authType, String[] requiredFeatures, Bundle bundle) {
        // getLong returns 0 when the key is absent, so 0 means no event was given in the options.
        long eventId = bundle.getLong("key_event_id", 0);
        // Without an event, the reply is KEY_BOOLEAN_RESULT false and carries no intent, so no
        // login screen is offered.
        if (eventId == 0) {
            Bundle reply = new Bundle();
            reply.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
            return reply;
        } else {
            // The hint keys read here are the ones the helpers' addNewAccount puts into the
            // options bundle.
            Intent intent = new Intent(context, GEAuthentActivity.class);
            intent.putExtra("key_event_id", eventId);
            intent.putExtra("arg_auth_type", authType);
            intent.putExtra("arg_is_adding_new_account", true);
            intent.putExtra("arg_login_hint",bundle.getString("extra_auth_hintlogin"));
            intent.putExtra("arg_password_hint",bundle.getString("extra_auth_hintpassword"));
            // The response travels with the intent so the activity can deliver the final result to
            // the waiting AccountManager call.
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, accountAuthenticatorResponse);
            Bundle reply = new Bundle();
            reply.putParcelable(AccountManager.KEY_INTENT, intent);
            return reply;
        }
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, Bundle bundle) {
        return null;
    }

    @SneakyThrows
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle bundle) {
        AccountManager am = AccountManager.get(context);
        // Step one: peekAuthToken only reads the cached token and makes no network call; a null or
        // empty value counts as missing.
        String accessToken = am.peekAuthToken(account, authTokenType);
        boolean isAccessTokenValid = !TextUtils.isEmpty(accessToken);
        if (!isAccessTokenValid) {
            // Step two: the refresh token is kept as account user data under this key, which
            // saveAccount and the password login below both write.
            String refreshToken = am.getUserData(account, "key_profile_refresh_token");
            if (!TextUtils.isEmpty(refreshToken)) {
                try {
                    JsonNode refreshTokenResult = AuthClientFactory.getDefault().refreshToken(refreshToken);
                    if (refreshTokenResult != null) {
                        // The refresh reply must contain access_token; an empty value leaves the
                        // token invalid, so the password login is tried next.
                        String refreshedToken = refreshTokenResult.get("access_token").asText();
                        isAccessTokenValid = !TextUtils.isEmpty(refreshedToken);
                        accessToken = refreshedToken;
                    }
                } catch (ExpiredTokenException | WrongCredentialsException | MissingTokenException e) {
                    timber.log.Timber.w(e, "RefreshToken error");
                } catch (Exception e) {
                    // a network failure is passed on, any other error falls back to the password login
                    if (e instanceof NetworkErrorException) {
                        throw e;
                    }
                }
            }
        }
        if (!isAccessTokenValid) {
            // Step three needs the event id; with 0 the caller gets a BAD_AUTHENTICATION error
            // bundle instead of the login screen.
            long eventId = bundle.getLong("key_event_id");
            if(eventId==0){
                Bundle reply = new Bundle();
                reply.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_BAD_AUTHENTICATION);
                reply.putString(AccountManager.KEY_ERROR_MESSAGE, "error");
                return reply;
            }
            String password = am.getPassword(account);
            // A null stored password skips the login, so the method ends by returning the login
            // intent.
            if (password != null) {
                try {
                    Map<String, Object> results = AuthClientFactory.getDefault()
                            .profileLogin(eventId, account.name, password, null, null);
                    // The login result must carry both access_token and refresh_token.
                    accessToken = results.get("access_token").toString();
                    //refresh token
                    Bundle userData = new Bundle();
                    userData.putString("key_profile_refresh_token", results.get("refresh_token").toString());
                    // addAccountExplicitly changes nothing if the account already exists, so
                    // setUserData is called after it to store the new refresh token in either
                    // case.
                    am.addAccountExplicitly(account, password, userData);
                    am.setUserData(account, "key_profile_refresh_token", userData.getString("key_profile_refresh_token"));
                } catch (ExpiredTokenException | WrongCredentialsException | MissingTokenException e) {
                    timber.log.Timber.w(e, "Auth error");
                }
            }
        }
        if (!TextUtils.isEmpty(accessToken)) {
            // On success, the bundle carries the account name, the account type and the token, as
            // AccountManager expects.
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, accessToken);
            return result;
        } else {
            // Unlike addAccount, this intent carries no event id and no add-account flag, only the
            // account type and the token type.
            final Intent intent = new Intent(context, GEAuthentActivity.class);
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            intent.putExtra("arg_account_type", account.type);
            intent.putExtra("arg_auth_type", authTokenType);
            final Bundle result = new Bundle();
            result.putParcelable(AccountManager.KEY_INTENT, intent);
            return result;
        }
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // Only "full" has a label; any other type, "leads_full" included, gets null.
        if ("full".equals(authTokenType)) {
            return "Full access to everything";
        } else {
            return null;
        }
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String authTokenType, Bundle bundle) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String[] features) {
        return null;
    }
}

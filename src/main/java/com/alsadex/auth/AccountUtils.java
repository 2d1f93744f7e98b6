/*
 * Keeps one AccountManager account per event by storing the chosen account name in the app
 * preferences under a key built from the event id, e.g. preferences_account_name_42 for event 42.
 * Lookups read that name and match it against the accounts of GEAuthentActivity.ACCOUNT_TYPE. When
 * nothing matches, getOrCreateAccount asks AccountManager to add an account. It then either
 * reports back through AccountCallback or starts GEAuthentActivity for result. saveAccount is the
 * only method here that stores a name, and it stores the account and its token along with it.
 */
package com.alsadex.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alsadex.Application;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.Preconditions;

import java.io.IOException;

public class AccountUtils {

    /**
     * Returns null when no name is stored or no account carries it. The stored name is reset to
     * null only when the type has no accounts at all; a name that matches nothing among existing
     * accounts is kept.
     */
    public static Account getAccount(Context context, long eventId) {
        Account foundAccount = null;
        String accountName = Application.getInstance().getPrefs().getString(String.format("preferences_account_name_%d", eventId), null);

        if (!TextUtils.isEmpty(accountName)) {
            AccountManager accountManager = AccountManager.get(context);
            Account[] accounts = accountManager.getAccountsByType(GEAuthentActivity.ACCOUNT_TYPE);

            if (!CollectionUtils.isEmpty(accounts)) {
                for (Account account : accounts) {
                    if (accountName.equals(account.name)) {
                        foundAccount = account;
                        break;
                    }
                }
            } else {
                Application.getInstance().getPrefs().edit().putString(String.format("preferences_account_name_%d", eventId), null).apply();
            }
        }

        return foundAccount;
    }

    /**
     * The activity is both the caller that receives the sign-in screen's result and the context.
     */
    public static void getOrCreateAccount(Activity activity, AuthOptions authOptions, AccountCallback callback) {
        getOrCreateAccount(activity, activity, authOptions, callback);
    }

    /**
     * Reports success at once, on the calling thread, when the stored name matches an account;
     * otherwise it hands over to addAccount. Unlike getAccount, a stale name is not cleared here.
     */
    public static void getOrCreateAccount(Object caller, Context context, AuthOptions authOptions, AccountCallback callback) {
        Preconditions.checkNotNull(callback);

        String accountName = Application.getInstance().getPrefs().getString(String.format("preferences_account_name_%d", authOptions.getEventId()), null);
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType(GEAuthentActivity.ACCOUNT_TYPE);
        if (!TextUtils.isEmpty(accountName) && !CollectionUtils.isEmpty(accounts)) {
            for (Account account : accounts) {
                if (accountName.equals(account.name)) {
                    callback.onGetOrCreateAccountSuccess(account);
                    return;
                }
            }
        }

        addAccount(caller, context, authOptions, callback);
    }

    /**
     * Blocks on AccountManager, so call it off the main thread. Returns null when there is no
     * account, on cancellation or I/O error, or when the authenticator fails. Only that last case
     * forgets the name and removes the account, so the next getOrCreateAccount adds a new one.
     */
    public static String getAuthToken(Context context, long eventId) {
        String authToken = null;
        Account account = getAccount(context, eventId);

        if (account != null) {
            try {
                AccountManager accountManager = AccountManager.get(context);
                // "full" is the token type saveAccount caches; true makes AccountManager show a
                // notification and return null when the user must re-enter credentials.
                authToken = accountManager.blockingGetAuthToken(account, "full", true);
            } catch (OperationCanceledException e) {
                timber.log.Timber.i(e, "lel");
            } catch (IOException e) {
                timber.log.Timber.i(e, "lel");
            } catch (AuthenticatorException e) {
                // The stored account can no longer authenticate: forget and remove it
                clearAccountName(eventId);
                AccountManager accountManager = AccountManager.get(context);
                accountManager.removeAccount(account, null, null);
                timber.log.Timber.i(e, "lel");
            }
        }

        return authToken;
    }

    public static void invalidateAuthToken(Context context, String authToken) {
        AccountManager accountManager = AccountManager.get(context);
        accountManager.invalidateAuthToken(GEAuthentActivity.ACCOUNT_TYPE, authToken);
    }

    /**
     * With no activity given, AccountManager returns the authenticator's intent in the result
     * bundle instead of launching it, and with no handler the callback runs on the main thread.
     * One callback method fires, except on the intent path, where the result reaches the caller's
     * onActivityResult under request code 100.
     */
    private static void addAccount(final Object caller, final Context context, final AuthOptions authOptions, final AccountCallback callback) {
        Preconditions.checkArgument(caller instanceof Fragment || caller instanceof Activity);

        Bundle options = new Bundle();
        options.putLong(GEAuthentDialog.KEY_EVENT_ID, authOptions.getEventId());
        options.putString("extra_auth_hintlogin", authOptions.getLoginHint());
        options.putString("extra_auth_hintpassword", authOptions.getPasswordHint());

        AccountManager accountManager = AccountManager.get(context);
        assert accountManager != null;
        accountManager.addAccount(GEAuthentActivity.ACCOUNT_TYPE, "full", null, options, null, new AccountManagerCallback<Bundle>() {
            @Override
            public void run(AccountManagerFuture<Bundle> future) {
                if (future.isCancelled()) {
                    callback.onGetOrCreateAccountCancelled();
                } else {
                    try {
                        Bundle bundle = future.getResult();
                        Intent intent = bundle.getParcelable(AccountManager.KEY_INTENT);
                        if (intent != null) {
                            // User has to sign in through the authentication screen
                            Intent authActivityIntent = new Intent(context, GEAuthentActivity.class);
                            // An explicit intent to GEAuthentActivity takes over the authenticator
                            // intent's action and extras.
                            authActivityIntent.setAction(intent.getAction());
                            authActivityIntent.putExtras(intent.getExtras());
                            if (caller instanceof Fragment)
                                ((Fragment) caller).startActivityForResult(authActivityIntent, 100);
                            else if (caller instanceof Activity)
                                ((Activity) caller).startActivityForResult(authActivityIntent, 100);
                        } else {
                            // No intent means the authenticator added the account itself and
                            // returned its name and type.
                            String name = bundle.getString(AccountManager.KEY_ACCOUNT_NAME);
                            String type = bundle.getString(AccountManager.KEY_ACCOUNT_TYPE);
                            Account account = new Account(name, type);

                            callback.onGetOrCreateAccountSuccess(account);
                        }
                    } catch (OperationCanceledException | IOException | AuthenticatorException e) {
                        callback.onGetOrCreateAccountError();
                    }
                }
            }
        }, null);
    }

    /**
     * The user object id becomes the account password and the refresh token becomes user data.
     * setAuthToken caches the token under "full", letting getAuthToken return it without asking
     * the authenticator. The preference is written last.
     */
    public static void saveAccount(Context context, String accountName, String userObjectId, String accountToken, String refreshToken, long eventId) {
        final Bundle bundle = new Bundle();
        bundle.putString("key_profile_refresh_token", refreshToken);

        Account account = new Account(accountName, GEAuthentActivity.ACCOUNT_TYPE);

        AccountManager accountManager = AccountManager.get(context);
        accountManager.addAccountExplicitly(account, userObjectId, bundle);
        accountManager.setAuthToken(account, "full", accountToken);

        Application.getInstance().getPrefs().edit().putString(String.format("preferences_account_name_%d", eventId), accountName).apply();
    }

    /**
     * Only the preference goes; the account stays in AccountManager.
     */
    public static void clearAccountName(long eventId) {
        Application.getInstance().getPrefs().edit().remove(String.format("preferences_account_name_%d", eventId)).apply();
    }

    /**
     * getOrCreateAccount calls at most one of these per request.
     */
    public static interface AccountCallback {

        void onGetOrCreateAccountCancelled();
        void onGetOrCreateAccountSuccess(Account account);
        void onGetOrCreateAccountError();
    }
}

/*
 * Manages the per-event profile account. A shared preference maps each event id to an account
 * name, and the account holds its tokens under the "full" type. getOrCreateAccount either reports
 * a matching account or, if there is none, starts a background sign-in through SignInUpService and
 * AccountManager.addAccount together. getAuthToken and renewSession fetch tokens through the
 * authenticator with blockingGetAuthToken, so they must run off the main thread. saveAccount,
 * clearAccount and logoutAccount keep Application's per-event tokens in step with AccountManager
 * and the mapping.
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
import com.alsadex.modules2.ProfileModule;
import com.alsadex.services.SignInUpService;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.Preconditions;

import java.io.IOException;

public class ProfileAccountHelper {

    /**
     * When the authenticator returns an intent, none of these methods is called, and no activity
     * is started from this class.
     */
    public interface ProfileAccountCallback {
        void onAccountReady(Account account);
        void onAccountError();
        void onCancelled();
    }

    /**
     * Returns the account whose name equals the stored name for the event, or null.
     */
    public static Account findAccount(final Context context, final long eventId) {
        String accountName = getStoredAccountName(context, eventId);
        if (!TextUtils.isEmpty(accountName)) {
            AccountManager am = AccountManager.get(context);
            Account[] accounts = am.getAccountsByType("com.alsadex.carrefourpathologie.auth");
            if (!CollectionUtils.isEmpty(accounts)) {
                for (final Account account : accounts) {
                    if (accountName.equals(account.name)) {
                        return account;
                    }
                }
            } else {
                // When the type has no accounts at all, the event's mapping is dropped, since
                // putString with null removes the key.
                Application.getInstance().getPrefs().edit().putString(
                        String.format("preferences_profile_account_name_%s", eventId), null
                ).apply();
            }
        }
        return null;
    }

    public static void getOrCreateAccount(
            final Activity activity,
            final AuthOptions authOptions,
            final ProfileAccountCallback callback,
            final String login,
            final String password,
            final String socialAccessToken,
            final String refreshToken) {
        // The Activity serves both as the caller that must start activities and as the context.
        getOrCreateAccount(activity,
                activity,
                authOptions,
                callback,
                login,
                password,
                socialAccessToken,
                refreshToken
        );
    }

    /**
     * The credentials and tokens are used only when no account matches; they are passed to
     * SignInUpService as they are.
     */
    public static void getOrCreateAccount(
            final Object caller,
            final Context context,
            final AuthOptions authOptions,
            final ProfileAccountCallback callback,
            final String login,
            final String password,
            final String socialAccessToken,
            final String refreshToken) {
        Preconditions.checkNotNull(callback);
        boolean foundAccount = false;
        String accountName = getStoredAccountName(context, authOptions.getEventId());
        AccountManager am = AccountManager.get(context);
        Account[] accounts = am.getAccountsByType("com.alsadex.carrefourpathologie.auth");
        if (!TextUtils.isEmpty(accountName) && !CollectionUtils.isEmpty(accounts)) {
            for (final Account account : accounts) {
                // A match reports the account; the loop does not stop, but AccountManager names
                // are unique within a type.
                if (accountName.equals(account.name)) {
                    callback.onAccountReady(account);
                    foundAccount = true;
                }
            }
        }
        // With no stored account, a background sign in is started for the event named by
        // authOptions using the given credentials, and the add-account flow runs alongside it.
        if (!foundAccount) {
            // The application context is used, so the sign-in start does not depend on the
            // caller's lifetime.
            SignInUpService.startProfileSignIn(Application.getInstance().getApplicationContext(),
                    authOptions.getEventId(),
                    login, password, socialAccessToken, refreshToken);
            addNewAccount(caller, context, authOptions, callback);
        }
    }

    /**
     * Returns the "full" token for the event's account, or null when there is no account or
     * fetching fails.
     */
    public static String getAuthToken(Context context, long eventId) {
        String authToken = null;
        Account account = findAccount(context, eventId);
        if (account != null) {
            try {
                // This blocks until the authenticator answers. Because notifyAuthFailure is true,
                // if a login screen is needed AccountManager posts a notification and returns
                // null.
                authToken = AccountManager.get(context).blockingGetAuthToken(account, "full", true);
            } catch (OperationCanceledException e) {
                // Cancellation and IO failures are only logged, and null is returned.
                timber.log.Timber.i(e, "lel");
            } catch (AuthenticatorException e) {
                // On an authenticator failure, local state and the mapping are cleared and the
                // account is removed, so the next lookup creates a new account.
                clearAccount(eventId);
                AccountManager.get(context).removeAccount(account, null, null);
                timber.log.Timber.i(e, "lel");
            } catch (IOException e) {
                timber.log.Timber.i(e, "lel");
            }
        }
        return authToken;
    }

    /**
     * Drops the expired token of the current event and asks the authenticator for a new one
     * (refresh token, then stored password). The new token is kept in the application; when none
     * comes back, the application's access token stays empty.
     */
    public static void renewSession(Context context, String expiredToken) {
        long eventId = Application.getInstance().getCurrentEventId();
        // Invalidating removes the cached token, so peekAuthToken in the authenticator misses and
        // it turns to the refresh token.
        AccountManager.get(context).invalidateAuthToken("com.alsadex.carrefourpathologie.auth", expiredToken);
        Application.getInstance().setAccessToken(eventId, null);
        String authToken = getAuthToken(context, eventId);
        if (!TextUtils.isEmpty(authToken)) {
            Application.getInstance().setAccessToken(eventId, authToken);
        }
    }

    /**
     * Performs a full logout of the current event, not only a token invalidation.
     */
    public static void invalidateToken(Context context, String authToken) {
        logoutAccount(context, Application.getInstance().getCurrentEventId(), authToken);
    }

    public static void logoutAccount(Context context, long eventId, String authToken) {
        // The AccountManager token is invalidated, and stored profile data and tokens are cleared,
        // for any event.
        AccountManager.get(context).invalidateAuthToken("com.alsadex.carrefourpathologie.auth", authToken);
        // Unlike clearAccount, this keeps the AccountManager account and the preference mapping.
        ProfileModule.getInstance(eventId).deleteProfile();
        Application.getInstance().setAccessToken(eventId, null);
        Application.getInstance().setRefreshToken(eventId, null);
    }

    private static void addNewAccount(
            final Object caller,
            final Context context,
            final AuthOptions authOptions,
            final ProfileAccountCallback callback) {
        // The caller must be a Fragment or an Activity.
        Preconditions.checkArgument(caller instanceof Fragment || caller instanceof Activity);
        Bundle params = new Bundle();
        params.putLong("key_event_id", authOptions.getEventId());
        params.putString("extra_auth_hintlogin", authOptions.getLoginHint());
        params.putString("extra_auth_hintpassword", authOptions.getPasswordHint());

        AccountManager am = AccountManager.get(context);
        assert am != null;
        // A null activity makes any login intent come back in the result rather than being
        // launched.
        am.addAccount("com.alsadex.carrefourpathologie.auth", "full", null, params, null,
                new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        if (future.isCancelled()) {
                            callback.onCancelled();
                        } else {
                            try {
                                Bundle result = future.getResult();
                                Intent errorOnAccount = result.getParcelable("intent");
                                // Only a result without an intent reaches onAccountReady, with an
                                // Account built from the returned name and type.
                                if (errorOnAccount == null) {
                                    String accountName = result.getString(AccountManager.KEY_ACCOUNT_NAME);
                                    String accountType = result.getString(AccountManager.KEY_ACCOUNT_TYPE);
                                    callback.onAccountReady(new Account(accountName, accountType));
                                }
                            } catch (OperationCanceledException | IOException | AuthenticatorException e) {
                                // Any failure of getResult is reported as onAccountError.
                                callback.onAccountError();
                            }
                        }
                    }
                }, null);
    }

    public static void saveAccount(Context context, String email, String password, String accessToken, String refreshToken, long eventId) {
        String accountName = String.format("preferences_profile_account_name_%s", eventId + "_" + email);
        Bundle bundle = new Bundle();
        // The refresh token is stored under the user-data key that the authenticator reads when it
        // refreshes.
        bundle.putString("key_profile_refresh_token", refreshToken);
        Account account = new Account(accountName, "com.alsadex.carrefourpathologie.auth");
        // If the account already exists, this call is ignored, but setAuthToken below still
        // updates the "full" token that peekAuthToken returns.
        AccountManager.get(context).addAccountExplicitly(account, password, bundle);
        AccountManager.get(context).setAuthToken(account, "full", accessToken);
        Application.getInstance().getPrefs().edit().putString(
                String.format("preferences_profile_account_name_%s", eventId), accountName
        ).apply();

        // The same tokens are mirrored in Application for the event.
        Application.getInstance().setAccessToken(eventId, accessToken);
        Application.getInstance().setRefreshToken(eventId, refreshToken);
    }

    /**
     * Clears the profile, both tokens and the mapping, and sets the splash flag for the event. It
     * does not remove the AccountManager account.
     */
    public static void clearAccount(long eventId) {
        ProfileModule.getInstance(eventId).deleteProfile();
        Application.getInstance().setAccessToken(eventId, null);
        Application.getInstance().setRefreshToken(eventId, null);
        Application.getInstance().setShowSplash(eventId, true);
        Application.getInstance().getPrefs().edit().remove(
                String.format("preferences_profile_account_name_%s", eventId)
        ).apply();
    }

    private static String getStoredAccountName(final Context context, final long eventId) {
        String accountName = Application.getInstance().getPrefs().getString(
                String.format("preferences_profile_account_name_%s", eventId), null
        );
        // names stored without the event prefix are migrated to the prefixed form
        if (!TextUtils.isEmpty(accountName)) {
            if (!accountName.startsWith("preferences_profile_account_name")) {
                AccountManager am = AccountManager.get(context);
                Account[] accounts = am.getAccountsByType("com.alsadex.carrefourpathologie.auth");
                if (!CollectionUtils.isEmpty(accounts)) {
                    for (final Account account : accounts) {
                        if (accountName.equals(account.name)) {
                            String newAccountName = String.format("preferences_profile_account_name_%s", eventId + "_" + account.name);
                            AccountManager.get(context).renameAccount(account, newAccountName, null, null);
                            Application.getInstance().getPrefs().edit().putString(
                                    String.format("preferences_profile_account_name_%s", eventId), newAccountName
                            ).apply();
                            return newAccountName;
                        }
                    }
                }
            }
        }
        // Reached when there is no migration, so the stored value is returned, or null if there is
        // none.
        return Application.getInstance().getPrefs().getString(
                String.format("preferences_profile_account_name_%s", eventId), null
        );
    }

}

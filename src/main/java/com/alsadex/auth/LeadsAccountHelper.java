/*
 * Finds or creates the per-event leads account in AccountManager. A shared preference keyed by
 * event id holds the account name. findAccount and getOrCreateAccount read that mapping through
 * getStoredAccountName, which also migrates names lacking the prefix by renaming the account. When
 * no stored account matches, getOrCreateAccount falls back to AccountManager.addAccount; that
 * result either reaches the callback directly or opens GEAuthentActivity for result. saveAccount
 * writes the account, its "leads_full" token and the preference mapping in one go.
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

public class LeadsAccountHelper {

    public static String emptyLabel = "";

    /**
     * Each request calls at most one of these methods. None is called when the login activity is
     * started instead, because its outcome then arrives through the caller's activity result.
     */
    public interface LeadsAccountCallback {
        void onGetOrCreateAccountSuccess(Account account);
        void onGetOrCreateAccountError();
        void onGetOrCreateAccountCancelled();
    }


    /**
     * Returns the account whose name equals the stored name, or null. If the type has accounts but
     * none matches, the mapping is kept.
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
                // When no accounts of this type exist at all, the mapping for the event is
                // dropped, because putString with null acts as a removal in SharedPreferences.
                Application.getInstance().getPrefs().edit().putString(
                        String.format("preferences_leads_account_name_%s", eventId), null
                ).apply();
            }
        }
        return null;
    }

    public static void getOrCreateAccount(final Activity activity, final AuthOptions authOptions, final LeadsAccountCallback callback) {
        getOrCreateAccount(activity, activity, authOptions, callback);
    }

    /**
     * The callback is checked first. A stored name that matches an existing account is reported at
     * once, and the method returns without adding anything.
     */
    public static void getOrCreateAccount(final Object caller, final Context context, final AuthOptions authOptions, final LeadsAccountCallback callback) {
        Preconditions.checkNotNull(callback);

        String accountName = getStoredAccountName(context, authOptions.getEventId());
        AccountManager am = AccountManager.get(context);
        Account[] accounts = am.getAccountsByType("com.alsadex.carrefourpathologie.auth");
        if (!TextUtils.isEmpty(accountName) && !CollectionUtils.isEmpty(accounts)) {
            for (final Account account : accounts) {
                if (accountName.equals(account.name)) {
                    callback.onGetOrCreateAccountSuccess(account);
                    return;
                }
            }
        }
        // Reached when there is no mapping, no account of the type, or no account with the stored
        // name.
        addNewAccount(caller, context, authOptions, callback);
    }

    private static void addNewAccount(final Object caller, final Context context, final AuthOptions authOptions, final LeadsAccountCallback callback) {
        // The caller must be a Fragment or an Activity, because only these can start the login
        // activity for result below.
        Preconditions.checkArgument(caller instanceof Fragment || caller instanceof Activity);
        Bundle params = new Bundle();
        params.putLong("key_event_id", authOptions.getEventId());
        params.putString("extra_auth_hintlogin", authOptions.getLoginHint());
        params.putString("extra_auth_hintpassword", authOptions.getPasswordHint());

        AccountManager am = AccountManager.get(context);
        assert am != null;
        // Passing a null activity makes AccountManager hand back the authenticator's intent in the
        // result instead of launching it. A null handler runs the callback on the main thread.
        am.addAccount("com.alsadex.carrefourpathologie.auth", "leads_full", null, params, null,
                new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        if (future.isCancelled()) {
                            callback.onGetOrCreateAccountCancelled();
                        } else {
                            try {
                                Bundle result = future.getResult();
                                // "intent" is the value of AccountManager.KEY_INTENT. A non-null
                                // value means the authenticator wants the login screen.
                                Intent errorOnAccount = result.getParcelable("intent");
                                if (errorOnAccount != null) {
                                    // The returned action and extras, including the authenticator
                                    // response, are copied into an explicit intent started with
                                    // request code 100.
                                    Intent intent = new Intent(context, GEAuthentActivity.class);
                                    intent.setAction(errorOnAccount.getAction());
                                    intent.putExtras(errorOnAccount.getExtras());
                                    if (caller instanceof Fragment) {
                                        ((Fragment) caller).startActivityForResult(intent, 100);
                                    } else if (caller instanceof Activity) {
                                        ((Activity) caller).startActivityForResult(intent, 100);
                                    }
                                } else {
                                    // Without an intent, the result names the account, and the
                                    // callback receives an Account built from that name and type.
                                    String accountName = result.getString(AccountManager.KEY_ACCOUNT_NAME);
                                    String accountType = result.getString(AccountManager.KEY_ACCOUNT_TYPE);
                                    callback.onGetOrCreateAccountSuccess(new Account(accountName, accountType));
                                }
                            } catch (OperationCanceledException | IOException | AuthenticatorException e) {
                                // Any failure of getResult is reported as an error rather than as
                                // a cancellation.
                                callback.onGetOrCreateAccountError();
                            }
                        }
                    }
                }, null);
    }

    /**
     * Adds the account with an empty user-data bundle and its "leads_full" token, then maps the
     * event to it.
     */
    public static void saveAccount(Context context, String email, String password, String accessToken, String refreshToken, long eventId) {
        Bundle bundle = new Bundle();

        String newAccountName = String.format("preferences_leads_account_name_%s", eventId + "_" + email);
        Account account = new Account(newAccountName, "com.alsadex.carrefourpathologie.auth");
        AccountManager.get(context).addAccountExplicitly(account, password, bundle);
        AccountManager.get(context).setAuthToken(account, "leads_full", accessToken);
        Application.getInstance().getPrefs().edit().putString(
                String.format("preferences_leads_account_name_%s", eventId), newAccountName
        ).apply();
    }

    /**
     * Returns the account name mapped to the event, or null.
     */
    private static String getStoredAccountName(final Context context, final long eventId) {
        String accountName = Application.getInstance().getPrefs().getString(
                String.format("preferences_leads_account_name_%s", eventId), null
        );
        // names stored without the event prefix are migrated to the prefixed form
        if (!TextUtils.isEmpty(accountName)) {
            if (!accountName.startsWith("preferences_leads_account_name_")) {
                AccountManager am = AccountManager.get(context);
                Account[] accounts = am.getAccountsByType("com.alsadex.carrefourpathologie.auth");
                if (!CollectionUtils.isEmpty(accounts)) {
                    for (final Account account : accounts) {
                        if (accountName.equals(account.name)) {
                            String newAccountName = String.format("preferences_leads_account_name_%s", eventId + "_" + account.name);
                            AccountManager.get(context).renameAccount(account, newAccountName, null, null);
                            Application.getInstance().getPrefs().edit().putString(
                                    String.format("preferences_leads_account_name_%s", eventId), newAccountName
                            ).apply();
                            return newAccountName;
                        }
                    }
                }
            }
        }
        // Reached when there is no mapping, when the value already has the prefix, or when no
        // account matches the raw name; the stored value is then returned as it is.
        return Application.getInstance().getPrefs().getString(
                String.format("preferences_leads_account_name_%s", eventId), null
        );
    }

}

package com.alsadex.common;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Version of the AccountAuthenticatorActivity against the Support library.
 *
 *
 */
public class FragmentAccountAuthenticatorActivity extends AppCompatActivity {

    private AccountAuthenticatorResponse authenticatorResponse = null;
    private Bundle resultBundle = null;

    /**
     * Set the result that is to be sent as the result of the request that caused this
     * activity to be launched. If result is null or this method is never called then
     * the request will be canceled.
     *
     * @param result this is returned as the result of the AbstractAccountAuthenticator request
     */
    public final void setAccountAuthenticatorResult(Bundle result) {
        resultBundle = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The response is only present when AccountManager started this activity; otherwise the
        // activity acts as a plain activity.
        authenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (authenticatorResponse != null) {
            // Tells the waiting AccountManager caller that the request is still being handled.
            authenticatorResponse.onRequestContinued();
        }
    }

    @Override
    public void finish() {
        // Every request answered here gets exactly one reply: the result, or a cancel error when
        // no result bundle was set.
        if (authenticatorResponse != null) {
            // send the result bundle back if set, otherwise send an error.
            if (resultBundle != null) {
                authenticatorResponse.onResult(resultBundle);
            } else {
                authenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            // Cleared so a second finish() cannot reply to the same request twice.
            authenticatorResponse = null;
        }
        super.finish();
    }
}

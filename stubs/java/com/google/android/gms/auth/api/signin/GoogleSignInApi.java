// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi, which
// no registry serves here for the support-library era. No Google account can sign in here: every
// sign-in result says that no account signed in (SIGN_IN_REQUIRED), and signing out or revoking
// succeeds since there is nothing to undo.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN).setPackage(client.getContext().getPackageName());
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        // Data is never read, so every result fails; Play services builds the result from this
        // intent.
        return new GoogleSignInResult(null, new Status(Status.SIGN_IN_REQUIRED));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<Status>(new Status(0));
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return new PendingResult<Status>(new Status(0));
    }
}

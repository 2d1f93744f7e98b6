// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInResult,
// which no registry serves here for the support-library era.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;
    private final Status status;

    public GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    public boolean isSuccess() {
        // Unlike Play services, a null account also fails here.
        return account != null && status.getStatusCode() <= 0;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}

// Stand-in for Google Play services' com.google.android.gms.common.api.Api, which no registry
// serves here for the support-library era: the token naming one API that a GoogleApiClient is
// built with.
package com.google.android.gms.common.api;

public final class Api<O> {
    public Api() {
    }
}

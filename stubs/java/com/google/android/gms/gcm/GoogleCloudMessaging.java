// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (cloud
// messaging), which no registry serves here for the support-library era. There is no push service
// to ask: register() makes this install's token once (random, kept in the app's private storage,
// so a new install gets a new one) and hands it on; no message is ever delivered.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private static final String STORE = "com.google.android.gms.gcm";
    private static final String TOKEN = "token";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /** This install's registration token for the given senders. */
    public String register(String... senderIds) throws IOException {
        // senderIds are not read, so any senders get the same token, unlike Play services.
        synchronized (GoogleCloudMessaging.class) {
            SharedPreferences store = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
            String token = store.getString(TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                store.edit().putString(TOKEN, token).commit();
            }
            return token;
        }
    }
}

/*
 * Retrofit OkClient backed by an OkHttp client with 60-second connect and read timeouts. The
 * no-argument constructor registers AuthErrorInterceptor; passing false leaves it out, as the auth
 * service does.
 */
package com.alsadex.requesters;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.client.OkClient;

public class TimeoutOkClient extends OkClient {
    public TimeoutOkClient() {
        this(true);
    }

    public TimeoutOkClient(boolean register401Interceptor) {
        super(createHttpClient(register401Interceptor));
    }

    private static OkHttpClient createHttpClient(boolean register401Interceptor) {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(60000, TimeUnit.MILLISECONDS);
        client.setReadTimeout(60000, TimeUnit.MILLISECONDS);
        if (register401Interceptor) {
            // Registered as an application interceptor, so it sees each call once and can call
            // proceed again for its retries.
            client.interceptors().add(new AuthErrorInterceptor());
        }
        return client;
    }
}

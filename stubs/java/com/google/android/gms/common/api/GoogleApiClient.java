// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient, which no
// registry serves here for the support-library era (the AndroidX ones take no support-library
// FragmentActivity). It keeps the APIs, scopes and listeners it is built with; connect() always
// succeeds and tells the connection callbacks on the main thread, as the real client does.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<Api<?>> apis;
    private final List<Scope> scopes;
    private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
    private final List<OnConnectionFailedListener> failedListeners;
    private FragmentActivity autoManageActivity;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        apis = builder.apis;
        scopes = builder.scopes;
        connectionCallbacks.addAll(builder.connectionCallbacks);
        failedListeners = builder.failedListeners;
        autoManageActivity = builder.autoManageActivity;
    }

    public Context getContext() {
        return context;
    }

    /**
     * A listener already registered is not added again.
     */
    public void registerConnectionCallbacks(ConnectionCallbacks listener) {
        // A listener added after the posted connection notice has run gets no onConnected call
        // here; the library's client calls it at once when already connected.
        synchronized (connectionCallbacks) {
            if (!connectionCallbacks.contains(listener)) {
                connectionCallbacks.add(listener);
            }
        }
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks listener) {
        synchronized (connectionCallbacks) {
            connectionCallbacks.remove(listener);
        }
    }

    public void connect() {
        if (connected) {
            return;
        }
        // connected turns true at once, before onConnected is posted, so isConnected is true right
        // after connect(); the library's client reports false until the connection is made.
        connected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<ConnectionCallbacks> listeners;
                synchronized (connectionCallbacks) {
                    listeners = new ArrayList<ConnectionCallbacks>(connectionCallbacks);
                }
                for (ConnectionCallbacks listener : listeners) {
                    if (connected) {
                        listener.onConnected(null);
                    }
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void stopAutoManage(FragmentActivity activity) {
        if (autoManageActivity == activity) {
            autoManageActivity = null;
            disconnect();
        }
    }

    public static final class Builder {
        private final Context context;
        private final List<Api<?>> apis = new ArrayList<Api<?>>();
        private final List<Scope> scopes = new ArrayList<Scope>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
        private FragmentActivity autoManageActivity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<?> api) {
            apis.add(api);
            return this;
        }

        /**
         * The options are dropped here; the library's builder hands them to the API.
         */
        public <O> Builder addApi(Api<O> api, O options) {
            apis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            connectionCallbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /**
         * The real client connects and disconnects itself with the activity's lifecycle; this one
         * keeps the activity and connects at once.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManageActivity = activity;
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(this);
            if (autoManageActivity != null) {
                client.connect();
            }
            return client;
        }
    }
}

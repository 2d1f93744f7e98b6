/*
 * Sends a header-only POST to an arbitrary URL, but only when the active connection is Wi-Fi or a
 * mobile network with a known subtype. execute takes the URL from params[0] and returns the
 * response stream, or null after logging "No network".
 */
package com.alsadex.requesters.v3.adverts;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alsadex.Application;
import com.alsadex.requesters.exceptions.RequesterException;

import logging.core.Logger;

import java.io.InputStream;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

/**
 * Envoie une requete POST vers l'URL donnee en premier parametre, si une connexion est disponible
 */
public class ConnectedUrlRequester extends HttpRequester {

    public InputStream execute(long eventId, Object... params) throws RequesterException {
        InputStream stream = null;
        if(isNetworkAvailable()) {
            HttpClient client = createHttpClient();
            // params[0] must be a String URL; an empty params array or another type fails here. No
            // form body is attached.
            HttpPost post = new HttpPost((String) params[0]);
            addHeaders(post);

            // The class name serves as the label passed to executeForStream.
            stream = executeForStream(client, post, getClass().getName());
        } else {
            Logger.log("No network");
        }
        return stream;
    }

    /**
     * Uses the system ConnectivityManager rather than the inherited checkNetwork().
     */
    protected boolean isNetworkAvailable() {

        ConnectivityManager cm = (ConnectivityManager) Application.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // A null active network means no connection at all.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        boolean isWiFi = false;
        boolean isNetwork3G = false;
        if (isConnected) {
            isWiFi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
            // A nonzero subtype counts as a mobile data connection; a connection that is neither
            // Wi-Fi nor has a nonzero subtype is reported as unavailable.
            isNetwork3G = activeNetwork.getSubtype() != 0;
        }

        return (isConnected && isWiFi) || (isConnected && isNetwork3G);
    }

}

/*
 * Runs the token request off the main thread in doInBackground, then hands the token to
 * onPostExecute on the main thread, which posts the event on the default EventBus. Every failure
 * returns null, so subscribers only ever hear of a success.
 */
package com.alsadex.modules.profile;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alsadex.utils.StreamUtils;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

import de.greenrobot.event.EventBus;
import timber.log.Timber;

/**
 * POSTs to LinkedIn's access token address (see {@link LinkedInWebView#getAccessTokenUrl(String)})
 * and posts a {@link LinkedInConnectedEvent} with the access token it answers.
 */
public class AccessTokenTask extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... urls) {
        // A missing or empty address gives null without making any request.
        if (urls == null || urls.length == 0 || TextUtils.isEmpty(urls[0])) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The request body is empty: the output stream is opened and closed at once.
            connection.setDoOutput(true);
            connection.getOutputStream().close();

            // Any status other than 200 is logged and gives null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Timber.e("LinkedIn access token request answered %d", connection.getResponseCode());
                return null;
            }
            JSONObject json = new JSONObject(StreamUtils.readUtf8(connection.getInputStream()));
            // A missing access_token field gives null rather than an empty string.
            return json.optString("access_token", null);
        } catch (Exception e) {
            Timber.e(e, "LinkedIn access token request failed");
            return null;
        } finally {
            // The connection is released on every path, including the early returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String accessToken) {
        if (!TextUtils.isEmpty(accessToken)) {
            EventBus.getDefault().post(new LinkedInConnectedEvent(accessToken));
        }
    }
}

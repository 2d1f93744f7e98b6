/*
 * Uploads statistics by POSTing the inherited parameters plus a "stats" field to the send
 * endpoint. The statistics text arrives in params[0], and the result is the response stream, or
 * null when checkNetwork() fails.
 */
package com.alsadex.requesters.v3.adverts;

import com.alsadex.Application;
import com.alsadex.requesters.exceptions.NetworkException;
import com.alsadex.requesters.exceptions.RequesterException;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class StatsRequester extends HttpRequester {

    /**
     * The fully qualified class name, used as the label for executeForStream.
     */
    private static final String TAG = StatsRequester.class.getName();

    @SneakyThrows
    public InputStream execute(long idEvent, Object... params) {
        try {
            InputStream stream = null;
            if (checkNetwork()) {
                HttpClient client = createHttpClient();
                HttpPost post = new HttpPost(Application.getApiUrl() + "/api/send/stats");

                addHeaders(post);
                // The list returned by buildParameters must be mutable, because a field is
                // appended to it.
                List<NameValuePair> parameters = buildParameters(idEvent);
                // params[0] must be a String and holds the statistics payload.
                parameters.add(new BasicNameValuePair("stats", (String) params[0]));
                post.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));

                stream = executeForStream(client, post, TAG);
            }

            return stream;
        } catch (UnsupportedEncodingException e) {
            throw new RequesterException("UnsupportedEncodingException", e);
        }catch (NetworkException e) {
            // NetworkException is rethrown unchanged rather than wrapped, unlike the encoding
            // failure above.
            throw e;
        }
    }
}

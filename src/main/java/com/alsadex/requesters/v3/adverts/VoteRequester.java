/*
 * Sends a vote by POSTing the inherited parameters plus a "gedata" field to the send endpoint. The
 * vote data arrives as a string in params[0], and the result is the response stream, or null when
 * checkNetwork() fails.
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

public class VoteRequester extends HttpRequester {

    @SneakyThrows
    public InputStream execute(long idEvent, Object... params) throws RequesterException, NetworkException {
        try {
            InputStream stream = null;
            if (checkNetwork()) {
                HttpClient client = createHttpClient();
                HttpPost post = new HttpPost(Application.getApiUrl() + "/api/send/vote");

                addHeaders(post);
                // params[0] must be a String, otherwise the cast fails.
                String geData = (String) params[0];
                List<NameValuePair> parameters = buildParameters(idEvent);
                // The vote data is appended after the base parameters, so it is the last field in
                // the form.
                parameters.add(new BasicNameValuePair("gedata", geData));
                post.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));

                // The response stream is returned unread, so the caller consumes it.
                stream = executeForStream(client, post, "Vote Requester");
            }

            return stream;
        } catch (UnsupportedEncodingException e) {
            throw new RequesterException("UnsupportedEncodingException", e);
        }
    }
}

/*
 * POSTs the inherited default parameters to a caller-supplied URL and returns a StreamHolder from
 * executeForResponse, or null when checkNetwork() fails.
 */
package com.alsadex.requesters.v3.adverts;

import com.alsadex.requesters.StreamHolder;
import com.alsadex.requesters.exceptions.RequesterException;

import java.io.UnsupportedEncodingException;

import lombok.SneakyThrows;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;

public class UrlRequester extends HttpRequester {

    @SneakyThrows
    public StreamHolder execute(long idEvent, Object... params) {
        try {
            StreamHolder stream = null;
            if (checkNetwork()) {
                HttpClient client = createHttpClient();
                // params[0] must be a String containing the full target URL; an empty params array
                // fails here.
                HttpPost post = new HttpPost((String) params[0]);
                addHeaders(post);
                post.setEntity(new UrlEncodedFormEntity(buildParameters(idEvent), HTTP.UTF_8));

                // The runtime class name serves as the label passed to executeForResponse.
                stream = executeForResponse(client, post, getClass().getName());
            }
            return stream;
        } catch (UnsupportedEncodingException e) {
            throw new RequesterException("UnsupportedEncodingException", e);
        }
    }
}

/*
 * POSTs the inherited default parameters for an event to the count endpoint and returns the
 * response stream, or null when checkNetwork() fails. The varargs params are not read.
 */
package com.alsadex.requesters.v3.adverts;

import com.alsadex.Application;
import com.alsadex.requesters.exceptions.RequesterException;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import lombok.SneakyThrows;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;

public class NetworkItemsCountRequester extends HttpRequester {

    @SneakyThrows
    public InputStream execute(long eventId, Object... params) {
        try {
            InputStream stream = null;
            if(checkNetwork()) {
                HttpClient client = createHttpClient() ;
                HttpPost post = new HttpPost(Application.getApiUrl() + "/api/data/countntwg");

                addHeaders(post);
                // No override of buildParameters exists here, so only the base parameters for
                // eventId are sent.
                post.setEntity(new UrlEncodedFormEntity(buildParameters(eventId), HTTP.UTF_8));

                stream = executeForStream(client, post, "NetworkItemsCount Requester");
            }
            return stream;
        } catch (UnsupportedEncodingException e) {
            throw new RequesterException("UnsupportedEncodingException", e);
        }

    }

}

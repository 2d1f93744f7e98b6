/*
 * Fetches the details of one event by POSTing the inherited default parameters to the event
 * endpoint. fetchEvent returns a StreamHolder from executeForResponse, or null when checkNetwork()
 * fails.
 */
package com.alsadex.requesters.v3.adverts;

import com.alsadex.Application;
import com.alsadex.requesters.StreamHolder;
import com.alsadex.requesters.exceptions.RequesterException;

import java.io.UnsupportedEncodingException;

import lombok.SneakyThrows;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;

public class EventInfoRequester extends HttpRequester {

    @SneakyThrows
    public StreamHolder fetchEvent(long idEvent) {
        try {
            StreamHolder stream = null;
            if(checkNetwork()) {
                HttpClient    client  = createHttpClient() ;
                HttpPost post    = new HttpPost(Application.getApiUrl() + "/api/data/event");

                addHeaders(post);
                // This class does not override buildParameters, so the body holds exactly the base
                // parameters for idEvent.
                post.setEntity(new UrlEncodedFormEntity(buildParameters(idEvent), HTTP.UTF_8));
                stream = executeForResponse(client, post, "InfoEventRequester");
            }
            return stream;
        } catch (UnsupportedEncodingException e) {
            // An encoding failure is wrapped into RequesterException with the original as its
            // cause.
            throw new RequesterException("UnsupportedEncodingException", e);
        }
    }

}

/*
 * Requests the list of events, optionally filtered, by POSTing to the events endpoint. fetchEvents
 * copies up to two optional string arguments into fields, and then buildParameters appends them to
 * the inherited parameters. The fields are instance state that persists between calls, so a later
 * call with fewer arguments resends the values from the earlier call.
 */
package com.alsadex.requesters.v3.adverts;

import com.alsadex.Application;
import com.alsadex.requesters.exceptions.NetworkException;
import com.alsadex.requesters.exceptions.RequesterException;

import logging.core.Logger;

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

public class EventsListRequester extends HttpRequester {

    /**
     * Optional "search" value, set from params[0] and sent only when not null.
     */
    private String searchText;
    /**
     * Optional "multi" value, set from params[1] and sent only when not null.
     */
    private String multiValue;

    @SneakyThrows
    public InputStream fetchEvents(Object... params) throws RequesterException, NetworkException {
        try {
            InputStream stream = null;
            if(checkNetwork()) {

                // The fields must be set before buildParameters runs, because it reads them. For
                // example, ("rock") sets only searchText, and ("rock", "1") sets both.
                if (params.length > 0) {
                    searchText = (String) params[0];
                }
                if (params.length > 1) {
                    multiValue = (String) params[1];
                }

                final String url = Application.getApiUrl() + "/api/data/events";
                HttpClient client = createHttpClient();
                HttpPost post = new HttpPost(url);
                Logger.log("New request to eventslist : " + url);

                addHeaders(post);
                // Event id 0 is passed because the list is not tied to a single event.
                post.setEntity(new UrlEncodedFormEntity(buildParameters(0), HTTP.UTF_8));

                stream = executeForStream(client, post, "InfoEventsRequester");
            } else {
                // Without network nothing is sent and null is returned.
                Logger.log("No network");
            }
            return stream;
        } catch (UnsupportedEncodingException e) {
            throw new RequesterException("UnsupportedEncodingException", e);
        }
    }

    @Override
    protected List<NameValuePair> buildParameters(long idEvent) {

        // Extends the inherited parameters instead of replacing them.
        List<NameValuePair> result = super.buildParameters(idEvent);
        if (searchText != null) {
            result.add(new BasicNameValuePair("search", searchText));
        }
        if (multiValue != null) {
            result.add(new BasicNameValuePair("multi", multiValue));
        }

        return result;
    }

}

/*
 * Posts only the shared buildParameters fields to /api/data/isupdated and returns the raw response
 * stream; network failures surface as NetworkException and HTTP failures as RequesterException.
 */
package com.alsadex.requesters.v3.adverts;

import com.alsadex.Application;
import com.alsadex.requesters.exceptions.NetworkException;
import com.alsadex.requesters.exceptions.RequesterException;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public class IsUpdatedRequester extends HttpRequester {

    public InputStream ask(long eventId, Object... params) throws NetworkException, RequesterException {
        InputStream inputStream = null;

        try {
            if (checkNetwork()) {
                final HttpClient client = createHttpClient();

                HttpPost request = new HttpPost(Application.getApiUrl() + "/api/data/isupdated");
                addHeaders(request);

                // The body carries only device, locale, event and app-version pairs, for example
                // idEvent=42 along with the stored version for event 42.
                List<NameValuePair> parameters = buildParameters(eventId);
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
                request.setEntity(entity);

                // The tag passed is the fully qualified class name.
                inputStream = executeForStream(client, request, this.getClass().getName());
            }
        } catch (UnsupportedEncodingException e) {
            throw new RequesterException("UnsupportedEncodingException", e);
        }

        return inputStream;
    }
}

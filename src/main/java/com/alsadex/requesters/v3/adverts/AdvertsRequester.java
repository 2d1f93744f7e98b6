/*
 * Sends a POST to the advert endpoint under Application.getApiUrl() and returns the response as a
 * stream, or null when checkNetwork() reports no connection. execute builds the request, and
 * buildParameters fills the form body with the event id, the advert version that Application keeps
 * for that event, and device details from DeviceInfo. Unlike most other requesters in this
 * package, buildParameters here does not start from the inherited parameter list, so only the nine
 * fields it adds are sent.
 */
package com.alsadex.requesters.v3.adverts;

import com.alsadex.Application;
import com.alsadex.requesters.exceptions.NetworkException;
import com.alsadex.requesters.exceptions.RequesterException;
import com.alsadex.utils.DeviceInfo;

import logging.core.Logger;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lombok.SneakyThrows;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class AdvertsRequester extends HttpRequester {

    @SneakyThrows
    public InputStream execute(long idEvent, Object... params) throws RequesterException, NetworkException {
        try {
            InputStream stream = null;
            // Without network no request is built and the method returns null, so callers must
            // handle a null stream.
            if (checkNetwork()) {
                HttpClient client = createHttpClient();
                HttpPost post = new HttpPost(Application.getApiUrl() + "/api/data/advert");

                addHeaders(post);
                // The form is encoded as UTF-8, and the body is only built once the network check
                // has passed.
                post.setEntity(new UrlEncodedFormEntity(buildParameters(idEvent), HTTP.UTF_8));
                stream = executeForStream(client, post, "Update Adverts");
            }
            // Holds either the stream from executeForStream or the initial null.
            return stream;
        } catch (UnsupportedEncodingException e) {
            throw new RequesterException("UnsupportedEncodingException", e);
        }
    }

    @Override
    protected List<NameValuePair> buildParameters(long idEvent) {

        // Replaces the inherited parameter list instead of extending it, and reads the stored
        // advert version for this event.
        Logger.log("Adverts getDefaultParams with evtID=%d", idEvent);
        int numVersion = Application.getInstance().getAdvVersion(idEvent);
        Logger.log("Adverts getDefaultParams with evtID=%d, version=%d", idEvent, numVersion);
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();

        // The language is the two-letter code of the device's default locale, for example "fr" for
        // a French locale.
        parameters.add(new BasicNameValuePair("lang", Locale.getDefault().getLanguage()));
        // The version is sent as decimal text, so a stored version of 3 is sent as "3".
        parameters.add(new BasicNameValuePair("version", String.valueOf(numVersion)));
        parameters.add(new BasicNameValuePair("idEvent", String.valueOf(idEvent)));
        parameters.add(new BasicNameValuePair("appVersion", DeviceInfo.getAppVersionName()));
        parameters.add(new BasicNameValuePair("idPhone", DeviceInfo.getDeviceId()));
        parameters.add(new BasicNameValuePair("OSVersion", DeviceInfo.getOsVersion()));
        parameters.add(new BasicNameValuePair("marque", DeviceInfo.getManufacturer()));
        parameters.add(new BasicNameValuePair("model", DeviceInfo.getModel()));
        parameters.add(new BasicNameValuePair("screen", DeviceInfo.getScreenSize()));

        // Returns a new mutable list on each call, in the order the fields were added.
        return parameters;
    }
}

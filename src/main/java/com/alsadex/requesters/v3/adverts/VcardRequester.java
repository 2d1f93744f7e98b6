/*
 * Sends a user's contact card to /api/send/vcard, made of the shared buildParameters fields plus
 * one form field per UserProfile property. Every field is always sent, and null profile values
 * become empty strings, so the server receives a fixed set of keys. Returns the response stream
 * from executeForStream.
 */
package com.alsadex.requesters.v3.adverts;

import com.alsadex.Application;
import com.alsadex.common.social.UserProfile;
import com.alsadex.requesters.exceptions.NetworkException;
import com.alsadex.requesters.exceptions.RequesterException;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class VcardRequester extends HttpRequester {
    private static final String TAG = VcardRequester.class.getName();

    public InputStream ask(long eventId, Object... params) throws NetworkException, RequesterException {
        InputStream inputStream = null;

        try {
            if (checkNetwork()) {
                final HttpClient client = createHttpClient();

                HttpPost request = new HttpPost(Application.getApiUrl() + "/api/send/vcard");
                addHeaders(request);

                // Only a UserProfile at index 0 is read; a missing element throws
                // ArrayIndexOutOfBoundsException, another type throws ClassCastException, and null
                // throws NullPointerException at the first getter.
                UserProfile profile = (UserProfile) params[0];
                List<NameValuePair> parameters = buildParameters(eventId);
                // N, ORG, TITLE, TEL, EMAIL, ADR, URL and NOTE reuse vCard property names, with
                // NOTE carrying the badge; for example, a profile named Ann with no company sends
                // N=Ann and an empty ORG.
                parameters.add(new BasicNameValuePair("N", profile.getFullName() != null ? profile.getFullName() : ""));
                parameters.add(new BasicNameValuePair("ORG", profile.getCompany() != null ? profile.getCompany() : ""));
                parameters.add(new BasicNameValuePair("TITLE", profile.getFunction() != null ? profile.getFunction() : ""));
                parameters.add(new BasicNameValuePair("TEL", profile.getPhone() != null ? profile.getPhone() : ""));
                parameters.add(new BasicNameValuePair("EMAIL", profile.getEmail() != null ? profile.getEmail() : ""));
                parameters.add(new BasicNameValuePair("ADR", profile.getAddress() != null ? profile.getAddress() : ""));
                parameters.add(new BasicNameValuePair("URL", profile.getProfileUrl() != null ? profile.getProfileUrl() : ""));
                parameters.add(new BasicNameValuePair("NOTE", profile.getBadge() != null ? profile.getBadge() : ""));
                // CHECKED is "1" for a verified profile and "0" otherwise, never empty.
                parameters.add(new BasicNameValuePair("CHECKED", profile.isVerified() ? "1" : "0"));
                parameters.add(new BasicNameValuePair("id", profile.getUserId() != null ? profile.getUserId() : ""));
                parameters.add(new BasicNameValuePair("friends", profile.getExternalId() != null ? profile.getExternalId() : ""));
                parameters.add(new BasicNameValuePair("gender", profile.getGender() != null ? profile.getGender() : ""));
                parameters.add(new BasicNameValuePair("avatar", profile.getPictureUrl() != null ? profile.getPictureUrl() : ""));
                parameters.add(new BasicNameValuePair("connection", profile.getSource() != null ? profile.getSource() : ""));

                // Encodes the fourteen profile pairs after the shared ones; UTF-8 percent-encoding
                // sends a name such as Zoë as Zo%C3%AB.
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
                request.setEntity(entity);
                inputStream = executeForStream(client, request, TAG);
            }
        } catch (UnsupportedEncodingException e) {
            throw new RequesterException("UnsupportedEncodingException", e);
        }

        return inputStream;
    }
}

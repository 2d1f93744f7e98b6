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

/**
 * Posts a user profile as vCard-style fields together with the standard device parameters.
 */
public class VcardRequester extends HttpRequester {
    private static final String TAG = VcardRequester.class.getName();

    public InputStream ask(long eventId, Object... params) throws NetworkException, RequesterException {
        InputStream inputStream = null;

        try {
            if (checkNetwork()) {
                final HttpClient client = createHttpClient();

                HttpPost request = new HttpPost(Application.getApiUrl() + "/api/send/vcard");
                addHeaders(request);

                // The first param must be a UserProfile; it is not null-checked.
                UserProfile machine = (UserProfile) params[0];
                // Null fields are sent as empty strings so every key is always present.
                List<NameValuePair> parameters = buildParameters(eventId);
                parameters.add(new BasicNameValuePair("N", machine.getFullName() != null ? machine.getFullName() : ""));
                parameters.add(new BasicNameValuePair("ORG", machine.getCompany() != null ? machine.getCompany() : ""));
                parameters.add(new BasicNameValuePair("TITLE", machine.getFunction() != null ? machine.getFunction() : ""));
                parameters.add(new BasicNameValuePair("TEL", machine.getPhone() != null ? machine.getPhone() : ""));
                parameters.add(new BasicNameValuePair("EMAIL", machine.getEmail() != null ? machine.getEmail() : ""));
                parameters.add(new BasicNameValuePair("ADR", machine.getAddress() != null ? machine.getAddress() : ""));
                parameters.add(new BasicNameValuePair("URL", machine.getProfileUrl() != null ? machine.getProfileUrl() : ""));
                parameters.add(new BasicNameValuePair("NOTE", machine.getBadge() != null ? machine.getBadge() : ""));
                // The verified flag is encoded as "1" or "0".
                parameters.add(new BasicNameValuePair("CHECKED", machine.isVerified() ? "1" : "0"));
                parameters.add(new BasicNameValuePair("id", machine.getUserId() != null ? machine.getUserId() : ""));
                // The profile's external id is sent under the "friends" key.
                parameters.add(new BasicNameValuePair("friends", machine.getExternalId() != null ? machine.getExternalId() : ""));
                parameters.add(new BasicNameValuePair("gender", machine.getGender() != null ? machine.getGender() : ""));
                parameters.add(new BasicNameValuePair("avatar", machine.getPictureUrl() != null ? machine.getPictureUrl() : ""));
                parameters.add(new BasicNameValuePair("connection", machine.getSource() != null ? machine.getSource() : ""));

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

/*
 * Logs in by POSTing to the auth endpoint. execute takes a driver id in params[0] and an array of
 * name/value pairs in params[1], stores both in fields, and then builds the form with
 * buildParameters. loginWithCredentials is the typed entry point: it packs login, password and
 * badge into that array. buildParameters reads the fields, so it works only after execute has set
 * them.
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

public class LoginRequester extends HttpRequester {

    /**
     * Pairs of {name, value}, each sent as one form field.
     */
    private String[][] loginParams;
    private String driverId;

    @SneakyThrows
    public InputStream execute(long eventId, Object... params) throws RequesterException, NetworkException {
        try {
            InputStream stream = null;
            if(checkNetwork()) {
                HttpClient    client  = createHttpClient() ;
                HttpPost post    = new HttpPost(Application.getApiUrl() + "/api/auth/login");
                addHeaders(post);

                // params[1] must be a String[][] and params[0] a String, otherwise the casts fail.
                loginParams = (String[][]) params[1];

                driverId = (String) params[0];

                // The fields above are assigned before this call because buildParameters reads
                // them.
                post.setEntity(new UrlEncodedFormEntity(buildParameters(eventId), HTTP.UTF_8));
                stream = executeForStream(client, post, "MyAgenda Requester");
            }
            return stream;
        } catch (UnsupportedEncodingException e) {
            throw new RequesterException("UnsupportedEncodingException", e);
        }
    }

    /**
     * For example, (5, "src", "user", "pw", "42") sends the base parameters followed by
     * driver=src, login=user, password=pw and badge=42.
     */
    public InputStream loginWithCredentials(long idEvent, String idSource, String login, String password, String orderNo) throws RequesterException, NetworkException {

        String[][] params = new String[][] {
                { "login", login },
                { "password", password },
                { "badge", orderNo },
        };

       // idSource becomes params[0] (the driver) and the pair array becomes params[1].
       return execute(idEvent, idSource, params);
    }

    @Override
    protected List<NameValuePair> buildParameters(long idEvent){

        List<NameValuePair> result = super.buildParameters(idEvent);

        result.add(new BasicNameValuePair("driver", driverId));

        // Each entry needs at least two elements: index 0 is the field name and index 1 is its
        // value.
        for (String[] param : loginParams) {
            result.add(new BasicNameValuePair(param[0], param[1]));
        }

        return result;
    }
}

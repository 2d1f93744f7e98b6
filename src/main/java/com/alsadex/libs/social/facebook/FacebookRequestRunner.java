package com.alsadex.libs.social.facebook;

import com.alsadex.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Runs Graph API GET requests with the session's access token on a thread of their own and hands
 * each response body to its listener, from that thread. A request that fails to reach the server
 * is logged and its listener is not called.
 */
public class FacebookRequestRunner {
    private static final String GRAPH_URL = "https://graph.facebook.com/";

    private final FacebookSession session;

    public FacebookRequestRunner(FacebookSession session) {
        this.session = session;
    }

    /**
     * The listener gets no state object: null.
     */
    public void request(final String graphPath, final FacebookRequestListener listener) {
        // Each request gets a new thread; nothing orders or limits them, so responses may come
        // back in any order.
        new Thread() {
            @Override
            public void run() {
                try {
                    listener.onComplete(get(graphPath), null);
                } catch (IOException e) {
                    // On failure the listener is never called; the message goes only to
                    // FacebookLog.
                    FacebookLog.log("Request " + graphPath + " failed: " + e.getMessage());
                }
            }
        }.start();
    }

    private String get(String graphPath) throws IOException {
        // The "?format=json" query starts here, so graphPath must hold no query of its own: "me"
        // gives GRAPH_URL + "me?format=json".
        StringBuilder url = new StringBuilder(GRAPH_URL).append(graphPath).append("?format=json");
        // Without a token the request goes unsigned; the token is URL-encoded so its characters
        // cannot break the query.
        if (session.getAccessToken() != null) {
            url.append("&access_token=").append(URLEncoder.encode(session.getAccessToken(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            // Graph API errors come with an error status and a JSON body: the body is returned
            // either way.
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // getErrorStream can be null when an error reply has no body.
            if (in == null) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            return StreamUtils.readUtf8(in);
        } finally {
            connection.disconnect();
        }
    }
}

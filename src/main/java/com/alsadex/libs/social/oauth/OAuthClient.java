/*
 * Runs the three-legged OAuth 1.0a flow, then signs requests. authorize() posts for a request
 * token on a worker thread and moves to the main thread to show the authorise page in a web view
 * dialog. The callback redirect's verifier is then traded for the access token on another worker
 * thread. send() builds the signed Authorization header for each of these calls and for fetch().
 * token and tokenSecret are shared state: they hold the request token during the flow and the
 * access token afterwards, and send() signs with whatever they hold at that moment.
 */
package com.alsadex.libs.social.oauth;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alsadex.utils.StreamUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * An OAuth 1.0a client (RFC 5849) signing with HMAC-SHA1. authorize() gets a request token, lets
 * the user allow it in a web view dialog, then trades it for an access token; fetch() then makes
 * signed GET requests with that token. A provider's client gives its three endpoints to the
 * protected constructor; the plain client has none and its authorisation fails at once.
 */
public class OAuthClient {

    /**
     * Told on the main thread how authorize() ended.
     */
    public interface AuthListener {
        /**
         * Gets only the access token; its secret stays in the client for signing.
         */
        void onAuthSuccess(String accessToken);

        /**
         * Gets a short reason: a fixed text, an exception message such as the HTTP status line
         * from send(), or the web view's error description.
         */
        void onAuthError(String error);
    }

    /** The URL the provider redirects to once the user has answered; the dialog catches it. */
    static final String CALLBACK_URL = "x-oauthflow://callback";

    /**
     * Used to build the dialog and its web view, so it has to be a context a Dialog can be shown
     * from.
     */
    private final Context context;
    private final String consumerKey;
    private final String consumerSecret;
    /**
     * Null only for the plain client; authorize() checks just this endpoint before starting.
     */
    private final String requestTokenUrl;
    private final String authorizeUrl;
    private final String accessTokenUrl;
    /**
     * Carries the dialog and every listener call to the main thread, since the network steps run
     * on threads of their own.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();

    /**
     * Read when each result is delivered, not when authorize() starts, so replacing it mid-flow
     * sends the result to the new listener.
     */
    private AuthListener authListener;
    /**
     * Cleared at the start of authorize(), then set to the request token, then to the access
     * token; send() includes it as oauth_token whenever it is not null.
     */
    private String token;
    /**
     * The second half of the signing key; null signs with an empty token secret.
     */
    private String tokenSecret;

    public OAuthClient(Context context, String consumerKey, String consumerSecret) {
        // All three endpoints are null, so authorize() reports "No OAuth provider" without
        // touching the network.
        this(context, consumerKey, consumerSecret, null, null, null);
    }

    protected OAuthClient(Context context, String consumerKey, String consumerSecret,
                          String requestTokenUrl, String authorizeUrl, String accessTokenUrl) {
        this.context = context;
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.requestTokenUrl = requestTokenUrl;
        this.authorizeUrl = authorizeUrl;
        this.accessTokenUrl = accessTokenUrl;
    }

    public void setAuthListener(AuthListener authListener) {
        this.authListener = authListener;
    }

    /**
     * Starts the three steps; the listener hears of the access token or of the first error.
     */
    public void authorize() {
        if (requestTokenUrl == null) {
            reportError("No OAuth provider");
            return;
        }
        // Cleared so the request-token call is signed with the consumer alone, not with a token
        // from an earlier flow.
        token = null;
        tokenSecret = null;
        new Thread() {
            @Override
            public void run() {
                try {
                    Map<String, String> extra = new HashMap<String, String>();
                    // The callback URL is announced in this first step; the verifier later comes
                    // back on it.
                    extra.put("oauth_callback", CALLBACK_URL);
                    Map<String, String> reply = parseForm(send("POST", requestTokenUrl, extra));
                    token = reply.get("oauth_token");
                    tokenSecret = reply.get("oauth_token_secret");
                    // Only the token is checked; a missing secret leaves tokenSecret null, which
                    // sign() treats as empty.
                    if (token == null) {
                        reportError("No request token");
                        return;
                    }
                    // The dialog has to be built on the main thread, so it is posted there rather
                    // than created on this worker thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showAuthorizeDialog();
                        }
                    });
                } catch (IOException e) {
                    // Network failures and non-2xx statuses both end up here.
                    reportError(e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Forgets the tokens, so that the next authorisation starts from the beginning.
     */
    public void logout() {
        // Later fetch() calls are then signed with the consumer alone.
        token = null;
        tokenSecret = null;
    }

    /**
     * A signed GET with the access token; the body, or null when the request fails.
     */
    public String fetch(String url) {
        try {
            // The request runs on the calling thread and is signed with whatever token is held:
            // before authorize() finishes, that is none or the request token.
            return send("GET", url, Collections.<String, String>emptyMap());
        } catch (IOException e) {
            // Any failure, including a non-2xx status, gives null, so the caller cannot tell one
            // cause from another.
            return null;
        }
    }

    private void showAuthorizeDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set once the callback, a load error or a cancel has reported the outcome, so a cancel
        // afterwards adds no second report.
        final boolean[] answered = new boolean[1];
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Provider pages load normally; only the callback redirect is handled here.
                if (!url.startsWith(CALLBACK_URL)) {
                    return false;
                }
                answered[0] = true;
                dialog.dismiss();
                final String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
                // A callback without oauth_verifier is reported as a refusal.
                if (verifier == null) {
                    reportError("Authorization refused");
                } else {
                    // The token exchange is network work, so it leaves the main thread; token
                    // still holds the request token, which signs this call.
                    new Thread() {
                        @Override
                        public void run() {
                            getAccessToken(verifier);
                        }
                    }.start();
                }
                // Keeps the WebView from loading the custom-scheme callback URL.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any failed page load ends the flow.
                answered[0] = true;
                dialog.dismiss();
                reportError(description);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (!answered[0]) {
                    answered[0] = true;
                    reportError("Authorization cancelled");
                }
            }
        });
        dialog.setContentView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The request token goes to the authorise page as oauth_token, encoded by Uri.Builder.
        webView.loadUrl(Uri.parse(authorizeUrl).buildUpon().appendQueryParameter("oauth_token", token).build().toString());
        dialog.show();
    }

    private void getAccessToken(String verifier) {
        try {
            Map<String, String> extra = new HashMap<String, String>();
            extra.put("oauth_verifier", verifier);
            // Signed with the request token and its secret still in the fields, plus the verifier.
            Map<String, String> reply = parseForm(send("POST", accessTokenUrl, extra));
            final String accessToken = reply.get("oauth_token");
            // On this path the request token stays in the fields.
            if (accessToken == null) {
                reportError("No access token");
                return;
            }
            // From here on, every send() signs with the access token.
            token = accessToken;
            tokenSecret = reply.get("oauth_token_secret");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (authListener != null) {
                        authListener.onAuthSuccess(accessToken);
                    }
                }
            });
        } catch (IOException e) {
            reportError(e.getMessage());
        }
    }

    private void reportError(final String error) {
        // Always posted, even from the main thread, so the listener gets errors on the main thread
        // after the current callback has returned.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (authListener != null) {
                    authListener.onAuthError(error);
                }
            }
        });
    }

    /**
     * Sends a request signed with the consumer and the current token, with the extra oauth_
     * parameters in its Authorization header, and gives back the body of a 2xx answer.
     */
    private String send(String method, String url, Map<String, String> extraOAuthParams) throws IOException {
        // A copy, so the caller's map, which can be the immutable empty map from fetch(), is never
        // written to.
        Map<String, String> oauth = new HashMap<String, String>(extraOAuthParams);
        oauth.put("oauth_consumer_key", consumerKey);
        // Two random 64-bit values in hex, up to 32 characters in all.
        oauth.put("oauth_nonce", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
        oauth.put("oauth_signature_method", "HMAC-SHA1");
        // Seconds, not milliseconds, e.g. 1234567890999 ms gives 1234567890.
        oauth.put("oauth_timestamp", Long.toString(System.currentTimeMillis() / 1000));
        oauth.put("oauth_version", "1.0");
        if (token != null) {
            oauth.put("oauth_token", token);
        }

        List<String[]> params = new ArrayList<String[]>();
        for (Map.Entry<String, String> entry : oauth.entrySet()) {
            params.add(new String[]{entry.getKey(), entry.getValue()});
        }
        // The signature covers the oauth_ parameters and the URL's decoded query parameters; the
        // POSTs here send an empty body, so nothing comes from a body.
        params.addAll(queryParameters(url));
        // oauth_signature is added after signing, so it appears in the header but not in what was
        // signed.
        oauth.put("oauth_signature", sign(signatureBaseString(method, url, params), consumerSecret, tokenSecret));

        StringBuilder header = new StringBuilder("OAuth ");
        List<String> names = new ArrayList<String>(oauth.keySet());
        // Header fields go in name order, each as name="value" with both parts percent-encoded,
        // separated by ", ".
        Collections.sort(names);
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                header.append(", ");
            }
            header.append(percentEncode(names.get(i))).append("=\"").append(percentEncode(oauth.get(names.get(i)))).append('"');
        }

        // The full URL, query included, is requested; its query parameters are already part of the
        // signature.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setRequestProperty("Authorization", header.toString());
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                // A POST is sent with a zero-length body, so the request carries a Content-Length
                // of 0.
                connection.setFixedLengthStreamingMode(0);
                // Closing the output stream completes the empty body before the response is read.
                connection.getOutputStream().close();
            }
            int status = connection.getResponseCode();
            // Any status outside 200 to 299 is an error, e.g. 401 gives the message "HTTP 401
            // from" followed by the URL.
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            return StreamUtils.readUtf8(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    /**
     * RFC 5849 3.4.1: method, base URI (lower-case scheme and host, no default port, no query)
     * and the parameters, each percent-encoded, sorted by name then value, joined with '&'.
     */
    static String signatureBaseString(String method, String url, List<String[]> params) throws IOException {
        List<String> pairs = new ArrayList<String>();
        for (String[] param : params) {
            // Names and values are encoded before sorting, so the order is that of the encoded
            // strings.
            pairs.add(percentEncode(param[0]) + "=" + percentEncode(param[1]));
        }
        Collections.sort(pairs, new Comparator<String>() {
            @Override
            public int compare(String x, String y) {
                // by name first: "a=..." before "a2=..."; encoded names hold no '='
                int byName = x.substring(0, x.indexOf('=')).compareTo(y.substring(0, y.indexOf('=')));
                // Equal names, as with a repeated query parameter, fall back to comparing the
                // whole pair, which orders them by encoded value.
                return byName != 0 ? byName : x.compareTo(y);
            }
        });
        StringBuilder normalized = new StringBuilder();
        for (String pair : pairs) {
            if (normalized.length() > 0) {
                normalized.append('&');
            }
            normalized.append(pair);
        }
        // The method is upper-cased, e.g. "get" signs as GET; the parameter string is encoded
        // again as a whole, so '=' becomes %3D and '&' becomes %26.
        return method.toUpperCase() + "&" + percentEncode(baseUri(url)) + "&" + percentEncode(normalized.toString());
    }

    /**
     * RFC 5849 3.4.2: base64 of the HMAC-SHA1 of the base string, keyed with the encoded consumer
     * secret and token secret joined by '&'.
     */
    static String sign(String baseString, String consumerSecret, String tokenSecret) throws IOException {
        // The '&' is always there: with consumer secret cs and no token secret the key is "cs&".
        String key = percentEncode(consumerSecret) + "&" + percentEncode(tokenSecret == null ? "" : tokenSecret);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            // HMAC-SHA1 gives 20 bytes, i.e. 28 base64 characters; NO_WRAP keeps them on one line
            // for the header.
            return Base64.encodeToString(mac.doFinal(baseString.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Wrapped so that callers handle signing failures together with network failures.
            throw new IOException(e);
        }
    }

    /**
     * RFC 3986 percent-encoding: everything but letters, digits and "-._~".
     */
    static String percentEncode(String value) {
        try {
            // URLEncoder uses form encoding, so its '+' for a space, its unencoded '*' and its %7E
            // for '~' are turned into RFC 3986 forms, e.g. "a b*~" gives a%20b%2A~.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not reached.
            throw new IllegalStateException(e);
        }
    }

    private static String baseUri(String url) throws IOException {
        try {
            URI uri = new URI(url);
            // The URL must be absolute and have a host.
            String scheme = uri.getScheme().toLowerCase();
            int port = uri.getPort();
            // A default port is left out, e.g. 443 on https is dropped while 8443 stays.
            boolean defaultPort = port == -1 || ("http".equals(scheme) && port == 80) || ("https".equals(scheme) && port == 443);
            // An empty path becomes "/"; the query and fragment are never part of the base URI.
            String path = uri.getRawPath() == null || uri.getRawPath().length() == 0 ? "/" : uri.getRawPath();
            return scheme + "://" + uri.getHost().toLowerCase() + (defaultPort ? "" : ":" + port) + path;
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /**
     * The decoded name/value pairs of the URL's query.
     */
    private static List<String[]> queryParameters(String url) throws IOException {
        List<String[]> params = new ArrayList<String[]>();
        try {
            // The raw query keeps its escapes, so an encoded '&' or '=' inside a value does not
            // split it.
            String query = new URI(url).getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    // Empty pieces, as in "a=1&&b=2" or after a trailing '&', are skipped.
                    if (pair.length() == 0) {
                        continue;
                    }
                    int equals = pair.indexOf('=');
                    // A name without '=' gets an empty value, e.g. "flag" becomes flag with "".
                    String name = equals < 0 ? pair : pair.substring(0, equals);
                    String value = equals < 0 ? "" : pair.substring(equals + 1);
                    // '+' is read as a space before decoding, as in form encoding; the values are
                    // encoded again when signed.
                    params.add(new String[]{Uri.decode(name.replace("+", " ")), Uri.decode(value.replace("+", " "))});
                }
            }
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        return params;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> values = new HashMap<String, String>();
        // The reply body is read as form-encoded pairs; trim() drops surrounding whitespace such
        // as a trailing newline.
        for (String pair : body.trim().split("&")) {
            int equals = pair.indexOf('=');
            // Pairs with no '=' or an empty name are dropped; a later duplicate name replaces the
            // earlier one.
            if (equals > 0) {
                values.put(Uri.decode(pair.substring(0, equals)), Uri.decode(pair.substring(equals + 1)));
            }
        }
        return values;
    }
}

/*
 * Base for the Apache-HttpClient requesters. A subclass's ask calls checkNetwork, then
 * createHttpClient, builds a request, applies addHeaders and usually a buildParameters form, and
 * passes the request to executeForStream or executeForResponse. Two fields carry state between
 * those calls: createHttpClient stores the client it returns, and the execute methods record the
 * request. On any failure the execute methods shut down the stored client's connection manager,
 * not that of the client passed in, so createHttpClient must run on the same instance first for
 * that cleanup to reach the right pool.
 */
package com.alsadex.requesters.v3.adverts;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.alsadex.Application;
import com.alsadex.requesters.StreamHolder;
import com.alsadex.requesters.exceptions.NetworkException;
import com.alsadex.requesters.exceptions.RequesterException;
import com.alsadex.requesters.ssl.TlsSocketFactory;
import com.alsadex.utils.CryptoUtils;
import com.alsadex.utils.DeviceInfo;
import com.alsadex.utils.GeoMath;

import logging.core.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

@Deprecated
abstract public class HttpRequester {

	protected HttpClient client;
	protected HttpUriRequest request;

	protected List<NameValuePair> buildParameters(long eventId) {
		Application.getInstance().getPrefs();
		int version = Application.getInstance().getVersionForEvent(eventId);

		// The result is a fresh mutable ArrayList, so subclasses append their own pairs to it.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Example: a French-France locale gives "fr_FR"; a locale with no country gives "fr_".
		params.add(new BasicNameValuePair("lang",Locale.getDefault().getLanguage()+ "_" + Locale.getDefault().getCountry()));
		params.add(new BasicNameValuePair("version", String.valueOf(version)));
		params.add(new BasicNameValuePair("idEvent", String.valueOf(eventId)));
		params.add(new BasicNameValuePair("appVersion", DeviceInfo.getAppVersionName()));
		params.add(new BasicNameValuePair("idPhone", DeviceInfo.getDeviceId()));
		params.add(new BasicNameValuePair("OSVersion", DeviceInfo.getOsVersion()));
		params.add(new BasicNameValuePair("marque", DeviceInfo.getManufacturer()));
		params.add(new BasicNameValuePair("model", DeviceInfo.getModel()));
		params.add(new BasicNameValuePair("screen", DeviceInfo.getScreenSize()));

		return params;
	}

	protected void addHeaders(AbstractHttpMessage msg) {
		msg.addHeader("Accept-Encoding", "deflate, gzip");
		// CryptoUtils builds the key again for every request.
		msg.addHeader("Api-Key", CryptoUtils.buildKey());
	}

	protected HttpParams createHttpParams() {
		final HttpParams httpParams = new BasicHttpParams();

		// 30000 ms is a 30-second limit for opening a connection.
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);

		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "utf-8");
		// Disables Expect: 100-continue, so POST bodies go out with the headers instead of waiting
		// for an interim 100 response.
		httpParams.setBooleanParameter("http.protocol.expect-continue", false);

		return httpParams;
	}

	/**
	 * Returns true or throws NetworkException, never false, so each caller's if (checkNetwork())
	 * branch always runs when no exception occurs.
	 */
	protected boolean checkNetwork() throws NetworkException {
		ConnectivityManager cm = (ConnectivityManager) Application.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A connecting state counts as connected, so a link still being set up passes.
		boolean isConnected = info != null && info.isConnectedOrConnecting();
		boolean isNetworkWiFi = false;
		boolean isNetwork3GOr4G = false;
		if (isConnected) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				isNetworkWiFi = true;
			} else {
				final int networkType = info.getSubtype();
				// Example: a mobile link on EDGE passes, while GPRS or an unknown subtype is
				// rejected; GPRS and UNKNOWN are the only subtypes excluded.
				if (networkType != TelephonyManager.NETWORK_TYPE_GPRS && networkType != TelephonyManager.NETWORK_TYPE_UNKNOWN) {
					isNetwork3GOr4G = true;
				}
			}
		}

		boolean canAccessInternet = isConnected && (isNetworkWiFi || isNetwork3GOr4G);
		if (!canAccessInternet) {
			throw new NetworkException("Network Error");
		}
		return true;
	}

	protected HttpClient createHttpClient() {
		final HttpParams httpParams = createHttpParams();
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// load(null, null) yields an empty store; server trust comes from the system trust
			// manager inside TlsSocketFactory.
			trustStore.load(null, null);
			TlsSocketFactory sf = new TlsSocketFactory(trustStore);
			// TlsSocketFactory.createSocket calls this verifier after it builds each layered
			// socket.
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
			
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register( new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register( new Scheme("https", sf, 443));
			
			// The thread-safe pool lets one client serve concurrent requests; the same httpParams
			// configure both the pool and the client.
			ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
			client = new DefaultHttpClient(ccm, httpParams);
		} catch (Exception e) {
			// Any setup failure falls back to a default client, which has neither the 30-second
			// connect timeout nor the custom TLS factory.
			client = new DefaultHttpClient();
		}
		return client;
	}

	@SuppressWarnings("resource")
	protected InputStream executeForStream(HttpClient client, HttpUriRequest request, String tag) throws RequesterException {
        Logger.debug("Start requesting request %s", request.getURI().toString());

        InputStream in = null;
        this.request = request;
        try {
            HttpResponse response = client.execute(request);

            HttpEntity entity = response.getEntity();
            Header encoding = response.getFirstHeader("Content-Encoding");
            // Detaching leaves the local entity reference intact, and its content stream is still
            // returned below.
            response.setEntity(null);
            
            //manage error code
            int statusCode = 0;
            // A response without a status line leaves statusCode at 0 for the range check.
            StatusLine line = response.getStatusLine();
            if (line != null) {
                statusCode = line.getStatusCode();
            }
            // Codes that fail the GeoMath check against 200 and 300 shut down the stored client's
            // pool, closing its connections, before the exception is thrown.
            if (!GeoMath.isInRange(statusCode, 200, 300, true, false)) {
            	if (this.client != null) {
        			this.client.getConnectionManager().shutdown();
        		}
            	throw new RequesterException("Aborting request, received status code "+statusCode);
            }

            // With no entity, in stays null and null is returned.
            if (entity != null) {
                Logger.debug("Received something");

                // Only the exact value "gzip" is unwrapped. GZIPInputStream reads the gzip header
                // on construction, so a malformed body fails here and lands in the IOException
                // handler.
                if (encoding != null && encoding.getValue().equals("gzip")) {
                    Logger.debug("GZIPPED response");

                    in = new GZIPInputStream(entity.getContent());
                } else {
                    Logger.debug("Response not compressed");

                    in = entity.getContent();
                }
            }

            // The caller owns the stream and must read and close it, because the pooled connection
            // stays tied to the stream until then.
            return in;
        } catch (ClientProtocolException e) {
        	// Each failure shuts down the stored client's pool and wraps the cause in a
        	// RequesterException named after the exception's type.
        	if (this.client != null) {
    			this.client.getConnectionManager().shutdown();
    		}
        	throw new RequesterException("ClientProtocolException", e);
        } catch (IllegalStateException e) {
        	if (this.client != null) {
    			this.client.getConnectionManager().shutdown();
    		}
        	throw new RequesterException("IllegalStateException", e);
        } catch (IOException e) {
        	if (this.client != null) {
    			this.client.getConnectionManager().shutdown();
    		}
        	throw new RequesterException("IOException", e);
        }
	}

    /**
     * Works like executeForStream, but returns a StreamHolder that carries the stream and its
     * length, and detaches the entity only after reading it.
     */
    @SuppressWarnings("resource")
	protected StreamHolder executeForResponse(HttpClient client, HttpUriRequest request, String tag) throws RequesterException {
        Logger.debug("Start requesting request %s", request.getURI().toString());

        StreamHolder streamHolder = null;
        this.request = request;
        try {
            HttpResponse response = client.execute(request);

            HttpEntity entity = response.getEntity();
            Header encoding = response.getFirstHeader("Content-Encoding");
            
            
            int statusCode = 0;
            StatusLine line = response.getStatusLine();
            if (line != null) {
                statusCode = line.getStatusCode();
            }
            if (!GeoMath.isInRange(statusCode, 200, 300, true, false)) {
            	if (this.client != null) {
        			this.client.getConnectionManager().shutdown();
        		}
            	throw new RequesterException("Aborting request, received status code "+statusCode);
            }
            if (entity != null) {
                streamHolder = new StreamHolder();
                Logger.debug("Received something");

                if (encoding != null && encoding.getValue().equals("gzip")) {
                    Logger.debug("GZIPPED response");
                    // The length is that of the body as sent, so for gzip it counts compressed
                    // bytes, not the bytes the stream yields.
                    streamHolder.setLength(entity.getContentLength());
                    streamHolder.setStream(new GZIPInputStream(entity.getContent()));
                } else {
                    Logger.debug("Response not compressed");
                    streamHolder.setLength(entity.getContentLength());
                    streamHolder.setStream(entity.getContent());
                }
                // getContentLength returns a negative value when the length is unknown; the
                // Content-Length header is tried next, and a missing or unparsable header leaves
                // the negative length after the stack trace is printed.
                if( streamHolder.getLength() < 0){
                	try {
						Header contentLength = response.getFirstHeader("Content-Length");
						streamHolder.setLength(Long.parseLong(contentLength.getValue()));
					} catch (Exception e) {
						e.printStackTrace();
					}
                }
            }
            
            response.setEntity(null);
            // Null when the response had no entity.
            return streamHolder;
        } catch (ClientProtocolException e) {
        	if (this.client != null) {
    			this.client.getConnectionManager().shutdown();
    		}
        	throw new RequesterException("ClientProtocolException", e);
        } catch (IllegalStateException e) {
        	if (this.client != null) {
    			this.client.getConnectionManager().shutdown();
    		}
        	throw new RequesterException("IllegalStateException", e);
        } catch (IOException e) {
        	if (this.client != null) {
    			this.client.getConnectionManager().shutdown();
    		}
        	throw new RequesterException("IOException", e);
        }
    }
}

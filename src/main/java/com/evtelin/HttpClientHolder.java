package com.evtelin;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * HTTP protocol wrapper
 */
public class HttpClientHolder {
	private static HttpClientHolder instance;
	private DefaultHttpClient client;

	/**
	 * instance getter for the holder
	 * 
	 * @return the unique instance
	 */
	public static HttpClientHolder getInstance() {
		if (instance == null) {
			instance = new HttpClientHolder();
		}
		return instance;
	}

	/**
	 * constructor
	 */
	public HttpClientHolder() {
		configure();
	}

	/**
	 * configure the HTTP connection
	 */
	public void configure() {
		BasicHttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, getContentCharset());
		HttpConnectionParams.setStaleCheckingEnabled(params,
				isStaleCheckingEnabled());
		// Timeouts are given in seconds and converted to milliseconds here, so 20 becomes 20000
		// ms.
		HttpConnectionParams.setConnectionTimeout(params,
				getConnectTimeout() * 1000);
		HttpConnectionParams.setSoTimeout(params, getSoTimeout() * 1000);
		HttpConnectionParams.setSocketBufferSize(params, getSocketBufferSize());
		HttpClientParams.setRedirecting(params, isRedirecting());

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		// Return the maximum number of connections that will be used
		// simultaneously
		ConnManagerParams.setMaxConnectionsPerRoute(params,
				new ConnPerRoute() {
					@Override
					public int getMaxForRoute(HttpRoute route) {
						return 10;
					}
				});

		// A thread-safe connection manager lets this one client be shared by every thread that
		// sends requests.
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
				params, schemeRegistry);
		this.client = new DefaultHttpClient(cm, params);

	}

	/**
	 * tells if stale connection checking is enabled
	 * 
	 * @return false, stale checking is disabled
	 */
	public boolean isStaleCheckingEnabled() {
		return false;
	}

	/**
	 * specifies the default content charset
	 * 
	 * @return UTF-8 as default content charset
	 */
	public String getContentCharset() {
		return "UTF-8";
	}

	/**
	 * specifies the default connection timeout
	 * 
	 * @return 20 as default connect timeout
	 */
	public int getConnectTimeout() {
		return 20;
	}

	/**
	 * specifies the default socket timeout
	 * 
	 * @return 20 as default socket timeout
	 */
	public int getSoTimeout() {
		return 20;
	}

	/**
	 * specifies the default socket buffer size
	 * 
	 * @return 8192 as default socket buffer size
	 */
	public int getSocketBufferSize() {
		return 8192;
	}

	/**
	 * Tells if the HttpClientHolder should follow redirects
	 * 
	 * @return true
	 */
	public boolean isRedirecting() {
		return true;
	}

	/**
	 * execute an Http get request
	 * 
	 * @param get
	 *            the HttpGet instance
	 * @return the HttpResponse object
	 */
	public HttpResponse execute(HttpGet get) throws IOException {
		return client.execute(get);
	}
}

/*
 * Posts the shared buildParameters fields to /api/send/nopush and returns the response stream, in
 * the same flow as IsUpdatedRequester but to another endpoint.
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

public class NoPushRequester extends HttpRequester {
	private static final String TAG = PushRequester.class.getName();

	public InputStream ask(long eventId, Object... params) throws NetworkException, RequesterException {
		InputStream inputStream = null;

		try {
			// checkNetwork throws instead of returning false, so inputStream stays null only when
			// executeForStream returns null for an empty entity.
			if (checkNetwork()) {
				final HttpClient client = createHttpClient();

				HttpPost request = new HttpPost(Application.getApiUrl() + "/api/send/nopush");
				addHeaders(request);

				List<NameValuePair> parameters = buildParameters(eventId);
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
				request.setEntity(entity);
				inputStream = executeForStream(client, request, TAG);
			}
		} catch (UnsupportedEncodingException e) {
			throw new RequesterException("UnsupportedEncodingException", e);
		} catch (NetworkException e) {
			// The NetworkException from checkNetwork passes through unchanged; only encoding
			// failures are wrapped.
			throw e;
		}
		return inputStream;
	}
}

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
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends push registration data to the API with the standard device parameters.
 */
public class PushRequester extends HttpRequester {
	private static final String TAG = PushRequester.class.getName();

	/**
	 * Sends a push to the API
	 * 
	 * @param eventId
	 *            The ID of the Event
	 * @param params
	 *            An array of objects, where the first element is the push ID,
	 *            the second is the push blob and the third is the senderid.
	 * @return The response stream
	 */
	public InputStream ask(long eventId, Object... params) throws NetworkException, RequesterException {
		InputStream inputStream = null;

		try {
			if (checkNetwork()) {
				final HttpClient client = createHttpClient();

				HttpPost request = new HttpPost(Application.getApiUrl() + "/api/send/push");
				addHeaders(request);

				// Casting params by index requires at least three String elements, otherwise the
				// call throws at runtime.
				List<NameValuePair> parameters = buildParameters(eventId);
				parameters.add(new BasicNameValuePair("token", (String)params[0]));
				parameters.add(new BasicNameValuePair("pushkey", (String) params[1]));
				parameters.add(new BasicNameValuePair("senderid", (String) params[2]));
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
				request.setEntity(entity);
				inputStream = executeForStream(client, request, TAG);
			}
		} catch (UnsupportedEncodingException e) {
			throw new RequesterException("UnsupportedEncodingException", e);
		} catch (NetworkException e) {
			throw e;
		}

		return inputStream;
	}
}

/*
 * Posts a document request to /api/send/ddedoc on the configured API host. The body holds the
 * shared device and event parameters plus document id, e-mail, text, mean and type, and the method
 * returns the response stream from executeForStream.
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
import org.apache.http.message.BasicNameValuePair;

public class DdeDocRequester extends HttpRequester {

	public InputStream ask(long eventId, Object... params) throws NetworkException, RequesterException {
		InputStream inputStream = null;
		try {
			if (checkNetwork()) {
				
				final HttpClient client = createHttpClient();
				
				HttpPost request = new HttpPost(Application.getApiUrl() + "/api/send/ddedoc");
				addHeaders(request);
				
				int i = 0;
				// Arguments are positional and cast: a Long, then Strings for email, txt, mean and
				// type; fewer than five throw ArrayIndexOutOfBoundsException, and wrong types
				// throw ClassCastException.
				Long docId = (Long) params[i++];
				String userEmail = (String) params[i++];
				String txt = (String) params[i++];
				String mean = (String)params[i++];
				String type = (String)params[i++];

				List<NameValuePair> parameters = buildParameters(eventId);
				// A null docId throws NullPointerException here.
				parameters.add(new BasicNameValuePair("id", docId.toString()));
				parameters.add(new BasicNameValuePair("email", userEmail));
				// The form puts mean before txt, unlike the argument order.
				parameters.add(new BasicNameValuePair("mean", mean));
				parameters.add(new BasicNameValuePair("txt", txt));
				parameters.add(new BasicNameValuePair("type", type));

				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");
				request.setEntity(entity);
		
				inputStream = executeForStream(client, request, "DdeDoc Requester");
			}
		} catch (UnsupportedEncodingException e) {
			throw new RequesterException("UnsupportedEncodingException", e);
		}
		return inputStream;
	}
}

/*
 * Sends a badge lookup described by a Badge model: its URL, its HTTP method, the name of the field
 * that carries the caller's id, and a fixed string of extra pairs. ask merges these into one
 * parameter list, encodes the list as a POST body or a GET query, and passes the request to the
 * shared HttpRequester execution.
 */
package com.alsadex.requesters.v3.adverts;

import com.alsadex.exceptions.GoomeoException;
import com.alsadex.models.Badge;
import com.alsadex.requesters.exceptions.NetworkException;
import com.alsadex.requesters.exceptions.RequesterException;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.message.BasicNameValuePair;

public class BadgeRequester extends HttpRequester {
	
	private Badge badge;
	
	public BadgeRequester(Badge badge) {
		this.badge = badge;
	}
	

	/**
	 * This asks a badge
	 * @param args : you need to set a paramter in order to know what 
	 * 				 you are asking (badge id, event id, user id, and so on)
	 */
	public InputStream ask(long eventId, Object... args) throws GoomeoException, NetworkException, RequesterException {
		InputStream inputStream = null;
		
		// Null args skip everything and return null; an empty array or a null first element fails
		// the toString probe below and raises GoomeoException.
		if( args != null){
			try {
				args[0].toString();
			} catch (Exception e) {
				throw new GoomeoException("Bad Badge Id",e);
			}
			try {
				if (checkNetwork()) {
					final HttpClient client = createHttpClient();
					
					String method = badge.getMethod();
					HttpUriRequest method_request = null;
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair(badge.getInput(), args[0].toString()));
					
					if( badge.getParams() != null && badge.getParams().length() > 0 ){
						// Example: params "a=1&&b=2&c" yields pairs a=1 and b=2; empty pieces and
						// pieces without "=" are dropped, and "a=1=2" keeps only a=1.
						String[] dynamic_params_array = badge.getParams().split("&");
						if( dynamic_params_array != null && dynamic_params_array.length > 0 ){
							
							for (String p: dynamic_params_array) {
								if( p != null && p.length() > 0){
									String[] couple = p.split("=");
									if( couple.length  >= 2){
										params.add(new BasicNameValuePair(couple[0], couple[1]));
									}
								}
							}
						}
					}
					// Matching is case-sensitive; any method other than "POST" or "GET" leaves the
					// request null, so ask returns null without contacting the server.
					if( method.equals("POST")){
						HttpPost post = new HttpPost(badge.getUrl());
						try {
							UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
							post.setEntity(entity);
						} catch (UnsupportedEncodingException e) {
							throw new RequesterException(e);
						}
						method_request = post;
					}else if( method.equals("GET") ){
						// Example: input "id", args[0] 7 and params "a=1" give url?id=7&a=1, with
						// values UTF-8 percent-encoded.
						method_request = new HttpGet(badge.getUrl()+"?"+URLEncodedUtils.format(params, "UTF-8"));
					}
					
					if( method_request != null ){
						addHeaders((AbstractHttpMessage) method_request);
						inputStream = executeForStream(client, method_request, "Requesting badge");
					}
				}
			} catch (NetworkException e) {
				throw e;
			}
		}
				
		return inputStream;
	}
}

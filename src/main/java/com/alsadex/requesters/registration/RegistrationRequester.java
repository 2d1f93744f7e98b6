/*
 * Holds a RegistrationApi and an event id, is built through create, and registers synchronously,
 * returning Retrofit's raw Response.
 */
package com.alsadex.requesters.registration;

import com.alsadex.utils.DeviceInfo;

import java.util.Locale;

import retrofit.client.Response;

public class RegistrationRequester {

	private RegistrationApi api;
	private long eventId;
	
	public static RegistrationRequester create(RegistrationApi api, long eventId) {
		return new RegistrationRequester(api, eventId);
	}
	
	private RegistrationRequester(RegistrationApi api, long eventId) {
		this.api = api;
		this.eventId = eventId;
	}
	
	/**
	 * Sends id and token with the DeviceInfo device id, the fixed OS "android" and the default
	 * locale's language code, such as "fr".
	 */
	public Response register(String id, String token, String phoneId, String osName, String lang) {
		String os = "android";
		return api.register(id, token, DeviceInfo.getDeviceId(), os, Locale.getDefault().getLanguage());
	}
	
	
}

/*
 * Retrofit interface that posts a form-encoded registration to the service root, with event id,
 * push token, phone id, OS and language fields.
 */
package com.alsadex.requesters.registration;

import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface RegistrationApi {

	@POST("/")
	@FormUrlEncoded
	Response register(@Field("id") String eventId, @Field("token") String pushId, 
			@Field("idPhone") String deviceId, @Field("OS") String os, @Field("lang") String language);
}

/*
 * Declares the Retrofit endpoints for login, sign-up, token refresh, sign-out, profile and leads
 * authentication. Methods return their result directly, so each call blocks its thread until the
 * response is parsed into a map, a Jackson tree or a raw Response. Form-encoded methods send their
 * @Field values in the body. @Query values such as process_v2 go in the URL, and @Header values
 * set headers per call.
 */
package com.alsadex.auth;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Map;

import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

public interface AuthentService {

  /**
   * The three /auth/login methods post to one path and differ only in the fields they send; the
   * two profile variants pass the event id as text.
   */
  @POST("/auth/login")
  @FormUrlEncoded
  HashMap<String, Object> login(@Header("Authorization") String header, @Field("grant_type") String grantType, @Field("eventId") long eventId, @Field("username") String username, @Field("password") String password, @Field("use_aes") String useAes);

  @POST("/auth/login")
  @FormUrlEncoded
  HashMap<String, Object> profileLogin(@Header("Authorization") String header, @Field("grant_type") String grantType, @Field("username") String login, @Field("password") String password, @Field("eventId") String eventId, @Field("use_aes") String useAes, @Field("connector") String connector, @Field("jsonParams") String jsonParams, @Query("process_v2") String process_v2);

  @POST("/auth/login")
  @FormUrlEncoded
  HashMap<String, Object> profileSocialLogin(@Header("Authorization") String header, @Field("grant_type") String grantType, @Field("eventId") String eventId,  @Field("connector") String connector, @Field("jsonParams") String jsonParams, @Query("process_v2") String process_v2);

  @POST("/auth/signup")
  @FormUrlEncoded
  HashMap<String, Object> signUp(@Header("Authorization") String header, @Field("eventId") long eventId, @Field("email") String email, @Field("password") String password, @Field("firstname") String firstname, @Field("lastname") String lastname, @Field("use_aes") String useAes);

  /**
   * Only this endpoint takes arbitrary form fields, which the map supplies alongside use_aes; it
   * sends no Authorization header.
   */
  @POST("/account/signup")
  @FormUrlEncoded
  HashMap<String, Object> signUpProfile(@Query("eventId") long eventId, @Query("structure_id") String structureId, @Field("use_aes") String useAes, @FieldMap Map<String, String> fields);

  @POST("/auth/refreshtoken")
  @FormUrlEncoded
  JsonNode refreshToken(@Header("Authorization") String header, @Field("grant_type") String grantType, @Field("refresh_token") String refreshToken, @Field("eventId") long eventId, @Query("process_v2") String process_v2);

  @POST("/auth/signout")
  @FormUrlEncoded
  JsonNode profileSignOut(@Field("refresh_token") String refreshToken, @Field("eventId") long eventId);

  /**
   * The event id travels in the evt-id header here and in the leads methods, not as a form field.
   */
  @GET("/account/get")
  Response getProfile(@Header("evt-id") long eventId, @Header("Authorization") String header);

  @POST("/leads/authenticate")
  Response leadsLoginWithProfileResponse(@Header("evt-id") long eventId);

  /**
   * Same endpoint as the overload above, but with a tracker field in a form body.
   */
  @POST("/leads/authenticate")
  @FormUrlEncoded
  Response leadsLoginWithProfileResponse(@Header("evt-id") long eventId, @Field("tracker") String token);

  @POST("/leads/authenticate")
  @FormUrlEncoded
  HashMap<String, Object> leadsLogin(@Header("evt-id") long eventId, @Field("login") String login, @Field("password") String password);

  @POST("/account/confirm")
  @FormUrlEncoded
  Response authentConfirm(@Field("login") String login, @Field("password") String password, @Field("code") String code, @Field("use_aes") String use_aes, @Query("eventId") long eventId);
}

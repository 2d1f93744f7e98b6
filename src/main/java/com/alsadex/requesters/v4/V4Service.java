/*
 * Declares the Retrofit REST API that V4EventRequester calls. Each method maps to an HTTP verb and
 * path, with arguments bound to path segments, query parameters, form fields, multipart parts or
 * headers. Methods that return Response leave parsing to the caller, while methods returning
 * ExternalEvent, JsonNode, a PushNotification list or RemoteEntityComments rely on the
 * RestAdapter's converter to deserialise the body. Event data endpoints put the event id in the
 * path, while account and leads endpoints send it in an evt-id header. Three methods share POST
 * /leads/sync and differ in body and in being blocking or callback-based.
 */
package com.alsadex.requesters.v4;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.alsadex.models.Comment;
import com.alsadex.models.ExternalEvent;
import com.alsadex.models.PushNotification;
import com.alsadex.models.SyncLeadsList;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedInput;

public interface V4Service {

    /**
     * Versioned overload. Its path variable is named evtid while the other overload uses id, and
     * each binds only to its own parameter.
     */
    @GET("/events/{evtid}/data/{version}")
    Response getEvent(@Path("evtid") long eventId, @Path("version") int version);

    @GET("/events/{id}/data")
    Response getEvent(@Path("id") long eventId);

    @POST("/cache/applied")
    @FormUrlEncoded
    Response cacheApplied(@Field("evtid") long eventId, @Field("idPhone") String deviceId, @Field("cacheId") String cacheId, @Field("applied") String applied);

    /**
     * Mixes three bindings: a bearer value in the Authorization header, event id and version in
     * the path, and the access token, process flag, parent event id and size flag in the query.
     */
    @GET("/events/{evtid}/isupdated/{version}")
    Response getIsUpdated(@Header("Authorization") String bearer, @Path("evtid") long eventId, @Query("access_token") String login, @Query("process_v2") String processV2, @Path("version") int version, @Query("idEvent") long parentEventId, @Query("getSize") boolean getSize);

    @GET("/events/partial")
    ExternalEvent getExternalEventWithCode(@Query("code") String code);

    @GET("/events/{evtId}/prelaunch")
    Response getExternalEventWithid(@Path("evtId") Long evtId);
    
    /**
     * Multipart request carrying the photo file and a delete part. Here the evt-id header is a
     * String, whereas editProfile sends it as a long.
     */
    @POST("/account/photo")
    @Multipart
    Response updateProfilePicture(@Header("evt-id") String evtId, @Part("photo") TypedFile logo, @Part("delete") TypedInput imageSize);
    
    @POST("/account/edit")
    @FormUrlEncoded
    Response editProfile(@Header("evt-id") long eventId, @FieldMap Map<String, String> params);

    @POST("/account/socialUpdate")
    @FormUrlEncoded
    Response updateBySocialNetwork(@Header("evt-id") long eventId, @Field("connector") String connector, @Field("jsonParams") String jsonParams);

    @POST("/account/availability")
    @FormUrlEncoded
    Response updateAvailability(@Header("evt-id") String evtId, @Field("availability") String availability);

    @POST("/account/settings")
    @FormUrlEncoded
    Response updateSettings(@Header("evt-id") String evtId, @Field("settings") String settings);

    @POST("/account/status")
    @FormUrlEncoded
    Response updateStatus(@Header("evt-id") String evtId, @Field("status") String status);

    @FormUrlEncoded
    @POST("/account/password")
    JsonNode sendLostPassword(@Field("login") String lostPassword);

    @GET("/notification/push/getAll")
    List<PushNotification> getNotifications(@Query("timezone") String timezone);

    /**
     * The path is built from event id, module id and the aloneVersion segment; version and
     * process_v2 go in the query.
     */
    @GET("/events/{evtid}/module/{modid}/{aloneVersion}")
    Response getNewItemsSocialFeed(@Path("evtid") long evtId, @Query("process_v2") String process_v2, @Path("modid") String moduleId, @Path("aloneVersion") long parentVersion, @Query("version") long version);

    @POST("/social/comment")
    @FormUrlEncoded
    RemoteEntityComments postComment(@Field("moduleId") String moduleId, @Field("entityId") String entityId, @Field("txt") String comment, @Field("author") String authorHash);

    /**
     * Shares its endpoint with likeEntity; the two calls differ only in the form field they send,
     * commentId or entityId.
     */
    @POST("/social/like")
    @FormUrlEncoded
    RemoteEntityComments likeComment(@Field("commentId") String commentId);

    @POST("/social/like")
    @FormUrlEncoded
    RemoteEntityComments likeEntity(@Field("entityId") String entityId);

    @POST("/social/report")
    @FormUrlEncoded
    RemoteEntityComments reportComment(@Field("commentId") String commentId);

    @GET("/social/{moduleId}/{entityId}")
    RemoteEntityComments getComments(@Path("moduleId") String moduleId, @Path("entityId") String entityId);

    /**
     * Form field names differ from parameter names: the token argument is sent as push_token and
     * the key argument as push_key.
     */
    @POST("/notification/push/register")
    @FormUrlEncoded
    Response registerForPush(@Field("eventId") long evtId, @Field("push_token") String registrationId, @Field("push_key") String senderId, @Field("idPhone") String deviceId, @Field("lang") String lang, @Field("OS") String os);

    @POST("/notification/push/unregister")
    @FormUrlEncoded
    Response unregisterForPush(@Field("eventId") long evtId, @Field("idPhone") String deviceId, @Field("lang") String lang, @Field("OS") String os);

    @POST("/stat")
    @FormUrlEncoded
    Response sendStats(@Field("stats") String jsonStats);

    /**
     * process_v2 is a query parameter even though the rest of the request is form-encoded.
     */
    @POST("/myvisit")
    @FormUrlEncoded
    Response sendMyVisit(@Query("process_v2") String processV2, @Field("eventId") long evtid, @Field("getReport") boolean getReport, @Field("email") String adminEmail, @Field("json") String jsonStats);

    /**
     * Only the file is a multipart part; fileId, timestamp and type travel in the query string.
     */
    @POST("/myvisit/uploadFile")
    @Multipart
    Response uploadMyVisitFile(@Query("fileId") String fileId, @Query("timestamp") String timestamp, @Part("file") TypedFile image, @Query("type") String type);

    /**
     * The parameter named moduleVersion receives the server timestamp from the requester and is
     * sent as the timestamp query.
     */
    @POST("/photomaton/photo")
    @Multipart
    Response uploadPhotoboothPicture(@Query("moduleId") String moduleId, @Query("layer") String binaryHash, @Query("timestamp") long moduleVersion, @Part("photo") TypedFile photo);

    @GET("/myvisit/getProtectedRessources")
    Response getProtectedResource(@Query("blob") String url);

    /**
     * A void return with a trailing Callback makes Retrofit run the request off the calling thread
     * and report through the callback.
     */
    @POST("/leads/sync")
    void sendLeadsSync(@Header("evt-id") long evtId, @Body SyncLeadsList leadSyncBody, Callback<Response> callback);

    /**
     * Blocking counterpart of sendLeadsSync: same endpoint and body, with the response returned
     * directly.
     */
    @POST("/leads/sync")
    Response sendNotSynchronizededLeads(@Header("evt-id") long evtId, @Body SyncLeadsList leadSyncBody);

    /**
     * Form-encoded variant of the same leads endpoint; it sends a json field instead of a body.
     */
    @FormUrlEncoded
    @POST("/leads/sync")
    Response getSyncLeads(@Header("evt-id") long evtId, @Field("json") String json);

    @GET("/events/{evtid}/lightstatus/{modId}")
    Response getTrafficLights(@Path("evtid") long evtId, @Path("modId") String modId);

    /**
     * Body of the social endpoints. Unknown JSON keys are ignored, so only like and comments are
     * read.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class RemoteEntityComments {

        @JsonProperty("like")
        public int likeCount;

        @JsonProperty("comments")
        public List<Comment> comments;
    }
}

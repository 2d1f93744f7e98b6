/*
 * Wraps a V4Service bound to one event id, so callers make the HTTP calls without passing that id
 * each time. Most methods forward their arguments to the matching service method and return its
 * Response or parsed body. Several methods take an event id argument of their own and ignore the
 * stored one. Push registration, push unregistration and stats swallow UnknownEventException. Lead
 * syncing has two paths: sendLeadsSync is asynchronous and, on failure, stores the unsent list in
 * preferences and posts bus events, while syncLeads blocks and chooses between sending local leads
 * and fetching remote ones.
 */
package com.alsadex.requesters.v4;

import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.Gson;
import com.alsadex.Application;
import com.alsadex.common.dto.timing.TimedFlag;
import com.alsadex.common.dto.timing.TimestampHolder;
import com.alsadex.common.leads.LeadsSyncTask;
import com.alsadex.exceptions.UnknownEventException;
import de.greenrobot.event.EventBus;
import com.alsadex.models.ExternalEvent;
import com.alsadex.models.PushNotification;
import com.alsadex.models.SyncLeadsList;
import com.alsadex.requesters.v4.V4Service.RemoteEntityComments;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.DeviceInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedInput;

public class V4EventRequester {

    /**
     * Event id fixed at creation and used as a path, field or header value by the methods that
     * take no id of their own.
     */
    private long eventId;
    private V4Service service;

    /**
     * The only way to get an instance, because the constructor is private.
     */
    public static V4EventRequester create(V4Service service, long eventId) {
        return new V4EventRequester(service, eventId);
    }

    private V4EventRequester(V4Service service, long eventId) {
        this.service = service;
        this.eventId = eventId;
    }

    public Response fetchEvent() {
        return service.getEvent(eventId);
    }

    public Response fetchEventVersion(int version) {
        return service.getEvent(eventId, version);
    }

    /**
     * Uses the evtId argument, not the stored event id, and always sends the literal "true" as the
     * applied flag along with this device's id.
     */
    public Response markCacheApplied(long evtId, String cacheId) {
        return service.cacheApplied(evtId, DeviceInfo.getDeviceId(), cacheId, "true");
    }

    public ExternalEvent fetchExternalEventByCode(String code) {
        return service.getExternalEventWithCode(code);
    }

    /**
     * Looks up prelaunch data by the given id rather than by the bound event id.
     */
    public Response fetchPrelaunchEvent(long evtId) {
        return service.getExternalEventWithid(evtId);
    }
    
    public Response uploadProfilePicture(String evtId, TypedFile logo, TypedInput imageSize) {
        return service.updateProfilePicture(evtId, logo, imageSize);
    }

    /**
     * The Long argument is unboxed into the service's long header parameter, so a null evtId
     * throws NullPointerException before any request is built.
     */
    public Response editProfile(Long evtId, HashMap<String, String> paramsArray) {
        return service.editProfile(evtId, paramsArray);
    }

    public Response updateBySocialNetwork(Long evtId, String networkType, String jsonParams) {
        return service.updateBySocialNetwork(evtId, networkType, jsonParams);
    }

    public Response updateAvailability(String evtId, String availability) {
        return service.updateAvailability(evtId, availability);
    }

    public Response updateSettings(String evtId, String settings) {
        return service.updateSettings(evtId, settings);
    }

    public Response updateStatus(String evtId, String status) {
        return service.updateStatus(evtId, status);
    }

    public JsonNode sendLostPassword(String lostPassword) {
        return service.sendLostPassword(lostPassword);
    }

    /**
     * Sends the device's default time zone id, for example "Europe/Paris", as the timezone query.
     */
    public List<PushNotification> getNotifications() {
        return service.getNotifications(TimeZone.getDefault().getID());
    }

    /**
     * The bound event id goes in the path and process_v2 is always sent as "true".
     */
    public Response getNewItemsSocialFeed(String moduleId, long version, long parentVersion) {
        return service.getNewItemsSocialFeed(eventId, "true", moduleId, version, parentVersion);
    }

    public RemoteEntityComments postComment(String moduleId, String entityId, String comment, String authorHash) {
        return service.postComment(moduleId, entityId, comment, authorHash);
    }

    public RemoteEntityComments likeComment(String commentId) {
        return service.likeComment(commentId);
    }

    public RemoteEntityComments likeEntity(String entityId) {
        return service.likeEntity(entityId);
    }

    public RemoteEntityComments reportComment(String commentId) {
        return service.reportComment(commentId);
    }

    public RemoteEntityComments getComments(String moduleId, String entityUid) {
        return service.getComments(moduleId, entityUid);
    }

    /**
     * Sends the bound event id with this device's id and its default language code, for example
     * "fr". An UnknownEventException is swallowed, so the caller gets no sign of it, but any other
     * exception still propagates.
     */
    public void registerForPush(String pushKey) {
        try {
            service.registerForPush(eventId, pushKey, "YOUR_PUSH_API_KEY", DeviceInfo.getDeviceId(), Locale.getDefault().getLanguage(), "android");
        } catch (UnknownEventException e) {
            //do nothing
        }
    }

    /**
     * Same identifiers as registration, minus the push token and key; UnknownEventException is
     * ignored here too.
     */
    public void unregisterForPush() {
        try {
            service.unregisterForPush(this.eventId, DeviceInfo.getDeviceId(), Locale.getDefault().getLanguage(), "android");
        } catch (UnknownEventException e) {
            //do nothing
        }
    }

    /**
     * Stats are sent without any event id, so the JSON has to identify its own context.
     */
    public void sendStats(String jsonStats) {
        try {
            service.sendStats(jsonStats);
        } catch (UnknownEventException e) {
            //do nothing
        }
    }

    /**
     * The bound event id travels as a form field next to the JSON, and process_v2 is fixed to
     * "true".
     */
    public Response sendMyVisit(String jsonStats, boolean getReport, String adminEmail) {
        return service.sendMyVisit("true", eventId, getReport, adminEmail, jsonStats);
    }

    /**
     * The timestamp is sent as its decimal text, so 42 becomes "42".
     */
    public Response uploadMyVisitFile(String fileId, TypedFile imageToUpload, long timeStamp, String type) {
        return service.uploadMyVisitFile(fileId, String.valueOf(timeStamp), imageToUpload, type);
    }

    /**
     * The binaryHash goes out as the layer query parameter and serverTimeStamp as the timestamp
     * query parameter.
     */
    public Response uploadPhotoboothPicture(String moduleId, TypedFile photoToUpload, String binaryHash, long serverTimeStamp) {
        return service.uploadPhotoboothPicture(moduleId, binaryHash, serverTimeStamp, photoToUpload);
    }

    public Response getProtectedResource(String protectedRessourceBlob) {
        return service.getProtectedResource(protectedRessourceBlob);
    }

    /**
     * Returns at once, and Retrofit calls one of the two callbacks later.
     */
    public void sendLeadsSync(final SyncLeadsList list) {
        service.sendLeadsSync(eventId, list, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                // Stores the response in LeadsSyncTask's static field and then asks it to parse.
                // The field is shared, so each successful sync overwrites the previous response.
                LeadsSyncTask.lastResponse = response;
                LeadsSyncTask.parseLeadsResponse();
            }

            @Override
            public void failure(RetrofitError error) {
                // Serialises the unsent list to JSON under a key that ends with the event id, for
                // example "not_synchronized_leads_list42" for event 42, so each event keeps its
                // own pending list. A null list skips the save, but the steps below still run.
                // apply() writes asynchronously.
                if (list != null) {
                    Gson gson = new Gson();
                    String jsonLeads = gson.toJson(list);
                    SharedPreferences.Editor editor = Application.getInstance().getPrefs().edit();
                    editor.putString("not_synchronized_leads_list" + eventId, jsonLeads);
                    editor.apply();
                }
                // Whether or not a list was stored, saves the leads and qualifiers for this event
                // and posts a false TimedFlag and a TimestampHolder, both carrying the event id.
                Application.getInstance().saveLeadsList(eventId);
                Application.getInstance().saveQualifiersList(eventId);
                EventBus.getDefault().post(new TimedFlag(eventId, false));
                EventBus.getDefault().post(new TimestampHolder(eventId));
            }
        });
    }

    /**
     * Sends an empty json form field to the same endpoint that the sync methods post to.
     */
    public Response getSyncLeads() {
        return service.getSyncLeads(eventId, "");
    }

    public Response syncLeads(SyncLeadsList localLeads) { // local leads in the body | remote leads in the call
        Response remoteResponse;
        // Takes the send branch when either list is non-empty; for example, 0 leads and 2
        // qualifiers still sends. A null input or two empty lists fall back to the same call as
        // getSyncLeads.
        if (localLeads != null && (!CollectionUtils.isEmpty(localLeads.getSyncLeadsList()) || !CollectionUtils.isEmpty(localLeads.getSyncLeadsQualifiersList()))) {
            remoteResponse = service.sendNotSynchronizededLeads(eventId, localLeads);
        } else {
            remoteResponse = service.getSyncLeads(eventId, "");
        }
        return remoteResponse;
    }

    public Response getTrafficLights(String modId) {
        return service.getTrafficLights(eventId, modId);
    }
}

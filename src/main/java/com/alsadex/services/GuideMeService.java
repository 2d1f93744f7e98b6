/*
 * Registers the device with a GuideMe endpoint for one event on the IntentService worker thread
 * and reports progress and outcome on EventBus. start() packs the event id, URL, id and token into
 * the intent. The handler builds a legacy service for that URL and calls register with the device
 * id, "android" and "en". A loading event set to true is posted before the call and one set to
 * false at the end, unless an exception escapes the catch blocks. The JSON result field picks the
 * ToggleFlag value: true for "ok", false otherwise. Network failures without a response and
 * timeouts also post false.
 */
package com.alsadex.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.common.dto.misc.ToggleFlag;
import de.greenrobot.event.EventBus;
import com.alsadex.mappers.exception.V4ServerException;
import com.alsadex.requesters.ApiServiceFactory;
import com.alsadex.utils.DeviceInfo;

import logging.core.Logger;

import java.net.SocketTimeoutException;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class GuideMeService extends IntentService {

    /**
     * start() sets these statics, but the handler reads the intent extras, so each queued
     * intent uses its own values.
     */
    private static String guideMeUrl;
    private static String guideMeId;
    private static String guideMeToken;

    public GuideMeService() {
        super(GuideMeService.class.getName());
    }

    public static void start(Context context, long eventId, String url, String id, String token) {
        guideMeUrl = url;
        guideMeId = id;
        guideMeToken = token;
        Intent intent = new Intent(context, GuideMeService.class);
        intent.putExtra("key_event_id", eventId);
        intent.putExtra("url", guideMeUrl);
        intent.putExtra("id", guideMeId);
        intent.putExtra("token", guideMeToken);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        long eventId = intent.getLongExtra("key_event_id", 0);

        // A missing or zero event id returns before any bus post.
        if (eventId == 0)
            return;

        EventBus.getDefault().post(new GuideMeLoadingEvent(eventId, true));

        try {
            Response response = ApiServiceFactory.createLegacyService(intent.getStringExtra("url"), eventId).register(intent.getStringExtra("id"), intent.getStringExtra("token"), DeviceInfo.getDeviceId(),"android","en");

            // Casts the body to TypedByteArray and decodes it with the platform default charset.
            String guideMeBody = new String(((TypedByteArray) response.getBody()).getBytes());
            try {
                ObjectMapper mapper = new ObjectMapper();
                JsonNode root = mapper.readTree(guideMeBody);
                // A body with no result key posts no ToggleFlag, only the two loading events.
                if (root!= null && root.get("result")!=null) {
                    if (root.get("result").asText().equals("ok")) {
                        EventBus.getDefault().post(new ToggleFlag(true));
                    } else {
                        EventBus.getDefault().post(new ToggleFlag(false));
                        Logger.debug("Something was wrong while parsing GuideMeService response");
                    }
                }
            } catch (Exception e) {
                // Parse failures are only logged and post no ToggleFlag.
                Logger.error("Error while trying to parse v4 Response to JsonNode", e);
            }

        } catch (RetrofitError e) {
            Logger.error("RetrofitErrorException while getting response for GuideMe service", e);
            // Posts false only for a network error with no response, or for any error caused by a
            // socket timeout. An HTTP error that has a response is only logged.
            if ((e.getKind() == RetrofitError.Kind.NETWORK && e.getResponse() == null) || (e.getCause() instanceof SocketTimeoutException)) {
                EventBus.getDefault().post(new ToggleFlag(false));
            }
        } catch (V4ServerException e) {
            // Server exceptions are reported but post no ToggleFlag.
            Logger.report(e, "InstantaneServerException while getting response for GuideMe service", e);
        }
        EventBus.getDefault().post(new GuideMeLoadingEvent(eventId, false));
    }

    /**
     * Brackets each registration attempt for one event id: loading is true before the request and
     * false after it.
     */
    public static class GuideMeLoadingEvent {
        public long eventId;
        public boolean loading;

        public GuideMeLoadingEvent(long eventId, boolean loading) {
            this.eventId = eventId;
            this.loading = loading;
        }
    }
}

/*
 * Fetches traffic-light statuses for one module of an event and stores each status on the matching
 * LnsEntity in the current DAO session. It then posts a SessionRef for the event. onHandleIntent
 * validates both ids and calls the event's requester. It reads the raw body bytes as a JSON array
 * and updates entities one by one.
 */
package com.alsadex.services.instantane;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.Application;
import com.alsadex.common.dto.session.SessionRef;
import com.alsadex.dao.DaoSession;
import com.alsadex.exceptions.MissingTokenException;
import de.greenrobot.event.EventBus;
import com.alsadex.models.LnsEntity;

import logging.core.Logger;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class TrafficLightsService extends IntentService {

    public TrafficLightsService() {
        super(TrafficLightsService.class.getName());
    }

    public static void start(Context context, long eventId, String moduleId) {
        Intent intent = new Intent(context, TrafficLightsService.class);
        intent.putExtra("arg_eventId", eventId);
        intent.putExtra("arg_moduleId", moduleId);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        long eventId = intent.getLongExtra("arg_eventId", 0);
        String moduleId = intent.getStringExtra("arg_moduleId");

        // Both arguments are required. A 0 event id or an empty module id is logged with a stack
        // trace, and nothing is requested.
        if (eventId == 0) {
            Logger.warn(new RuntimeException("EventID cannot be 0 here"), "EventID cannot be 0 here");
            return;
        } else if (TextUtils.isEmpty(moduleId)) {
            Logger.warn(new RuntimeException("moduleID cannot be null or empty here") ,"ModuleID cannot be null or empty here");
            return;
        }

        try {
            Response response = ((Application) getApplicationContext()).getRequesterById(eventId).getTrafficLights(moduleId);

            if (response != null) {
                // The body is cast to TypedByteArray and decoded with the platform default
                // charset.
                String result = new String(((TypedByteArray) response.getBody()).getBytes());
                try {
                    JsonNode root = new ObjectMapper().readTree(result);
                    if (root != null) {
                        DaoSession session = Application.getInstance().getCurrentSession();
                        // For an array, size() gives its element count. If an element lacks lns_id
                        // or status, a NullPointerException ends the loop in the catch below, so
                        // the remaining elements stay unchanged and no SessionRef is posted.
                        for (int i = 0; i < root.size(); i++) {
                            JsonNode jsonNode = root.get(i);

                            String lnsId = jsonNode.get("lns_id").asText();
                            // A status that is not numeric is stored as 0.
                            int trafficLightStatus = jsonNode.get("status").asInt(0);

                            LnsEntity lns = session.getLnsEntityDao().load(lnsId);

                            // Ids with no stored entity are skipped, not inserted.
                            if (lns == null)
                                continue;

                            lns.setLightStatus(trafficLightStatus);
                            session.getLnsEntityDao().update(lns);
                        }

                        // Posted only after every element has been handled, so listeners refresh
                        // once per response.
                        EventBus.getDefault().post(new SessionRef(eventId));
                    }
                } catch (Exception ex) {
                    Logger.error("Error");
                }
            }
        } catch (MissingTokenException e) {
        } catch (RetrofitError e) {
            Logger.error("Error while trying to get Traffic Lights response");
        }
    }
}

/*
 * Sends a profile edit for one event off the main thread and reports the outcome on the default
 * EventBus. Callers use start to pack the event id and a map of field values into an Intent.
 * onHandleIntent unpacks them and calls editProfile on the event's requester. When the event id is
 * nonzero, it posts an UpdateResult after success or after any caught exception.
 */
package com.alsadex.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;
import com.alsadex.Application;
import com.alsadex.exceptions.RequiredDataMissionException;
import de.greenrobot.event.EventBus;

import logging.core.Logger;

import java.util.HashMap;

import retrofit.RetrofitError;

public class UpdateProfileInfoService extends IntentService {

    /**
     * Posted after each attempt. success is true only when editProfile returned without throwing.
     * error holds the data of a RequiredDataMissionException and is null in every other case.
     */
    public class UpdateResult {
        public boolean success;
        public JsonNode error;

        public UpdateResult(boolean success, JsonNode error) {
            this.success = success;
            this.error = error;
        }
    }

    public UpdateProfileInfoService() {
        super(UpdateProfileInfoService.class.getName());
    }

    public static void start(Context context, long eventId, HashMap<String, String> data) {
        Intent intent = new Intent(context, UpdateProfileInfoService.class);
        intent.putExtra("key_event_id", eventId);
        intent.putExtra("data", data);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        long eventId = intent.getLongExtra("key_event_id", 0);
        HashMap<String,String> data = (HashMap<String, String>) intent.getSerializableExtra("data");

        // 0 is the default when the extra is absent, so in that case no request is made and no
        // result is posted.
        if (eventId != 0) {
            boolean success = false;
            JsonNode serverData = null;
            try {
                Application.getInstance().getRequesterById(eventId).editProfile(eventId, data);
                success = true;
            } catch (RetrofitError error) {
                // Network failures leave success false and error null, so subscribers can't tell
                // them from the generic catch below.
                Logger.error("Error while trying to update profile info", error);
            } catch (RequiredDataMissionException exc) {
                serverData = exc.getData();
            } catch (Exception exc) {
                // ignored, the failure is reported through the posted result
            }

            EventBus.getDefault().post(new UpdateResult(success, serverData));
        }
    }
}

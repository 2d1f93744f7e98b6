/*
 * Asks the current event's server to recover the password for a login and reports the result over
 * EventBus as a VisibleTitle: true with the server's text, or false with an error string. Intents
 * are handled one at a time on the IntentService worker thread.
 */
package com.alsadex.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;
import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.setting.VisibleTitle;
import com.alsadex.exceptions.WrongCredentialsException;
import de.greenrobot.event.EventBus;

import timber.log.Timber;

public class ProfileLostPasswordService extends IntentService {

    public ProfileLostPasswordService() {
        super(ProfileLostPasswordService.class.getName());
    }

    /**
     * Only the login goes into the intent; the request is sent with the requester of the
     * application's current event.
     */
    public static void start(Context context, long eventId, String login) {
        Intent intent = new Intent(context, ProfileLostPasswordService.class);
        intent.putExtra("login", login);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String login = intent.getStringExtra("login").trim();
        String answer = "";
        String email = "";
        try {
            Timber.d("Starting to request our server to recover the password");
            JsonNode json = Application.getInstance().getRequesterById(Application.getInstance().getCurrentEventId()).sendLostPassword(login);
            // The title is built as usrMsge + " : " + email, with each part empty if absent; a
            // response with neither field still posts success with just " : ".
            if (json.hasNonNull("params") || json.hasNonNull("usrMsge")) {
                if (json.hasNonNull("usrMsge")) {
                    answer = json.get("usrMsge").asText();
                }
                JsonNode mail = json.get("params");
                if (mail != null && mail.hasNonNull("email")) {
                    email = mail.get("email").asText();
                }
            }
            EventBus.getDefault().post(new VisibleTitle(true, answer + " : " + email));
        } catch (WrongCredentialsException e) {
            // A rejected login gets its own message; any other exception gets the generic
            // try-later text.
            EventBus.getDefault().post(new VisibleTitle(false, getResources().getString(R.string.invalid_login)));
        } catch (Exception e) {
            Timber.d("An error occured while trying to request server to recover a password");
            EventBus.getDefault().post(new VisibleTitle(false, getResources().getString(R.string.error_unknown_try_later)));
        }
    }
}

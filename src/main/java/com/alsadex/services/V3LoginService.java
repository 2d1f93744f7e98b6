/*
 * Logs a user into an event with a badge and a driver, saves the returned profile as the user's
 * own card, and reports progress on the EventBus. The events go out as LoginStarted followed by
 * LoginError or LoginSuccess. onHandleIntent checks for a fast network, calls LoginRequester, and
 * reads the response as a string. The string is then parsed with the shared ObjectMapper into
 * V3Service.LoginResult. The three ERROR_TYPE constants are stored in each LoginError to tell
 * refused credentials, no connection and other failures apart.
 */
package com.alsadex.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.eventdata.AccountStore;
import com.alsadex.modules2.NetworkingModule;
import de.greenrobot.event.EventBus;
import com.alsadex.models.Encounter;
import com.alsadex.requesters.v3.V3Service;
import com.alsadex.requesters.v3.adverts.LoginRequester;
import com.alsadex.utils.JsonUtils;
import com.alsadex.utils.NetworkUtils;
import com.alsadex.utils.StreamUtils;

import logging.core.Logger;

import java.io.InputStream;
import java.util.Date;

public class V3LoginService extends IntentService {

    private static final String EXTRA_EVENT_ID = "extra_event_id";
    private static final String EXTRA_BADGE = "extra_badge";
    private static final String EXTRA_DRIVER = "extra_driver";

    public static final int ERROR_TYPE_BAD_CREDENTIALS = 0;
    public static final int ERROR_TYPE_NO_CONNECTION = 1;
    public static final int ERROR_TYPE_UNKNOWN = 2;

    public V3LoginService() {
        // The worker thread is named after V3Service, not after this class.
        super(V3Service.class.getName());
    }

    public static void start(Context context, long eventId, String badge, String driver) {
        Intent intent = new Intent(context, V3LoginService.class);
        intent.putExtra(EXTRA_EVENT_ID, eventId);
        intent.putExtra(EXTRA_BADGE, badge);
        intent.putExtra(EXTRA_DRIVER, driver);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        long eventId = intent.getLongExtra(EXTRA_EVENT_ID, 0);
        String badge = intent.getStringExtra(EXTRA_BADGE);
        String driver = intent.getStringExtra(EXTRA_DRIVER);

        // Without a fast network no request is made and no LoginStarted is posted, only a
        // LoginError with ERROR_TYPE_NO_CONNECTION.
        if (NetworkUtils.isHighSpeedNetwork()) {
            EventBus.getDefault().post(new LoginStarted(eventId));
            InputStream iStream = null;
            try {
                iStream = new LoginRequester().loginWithCredentials(eventId, driver, null, null, badge);
                // A null stream ends handling after LoginStarted, with neither an error nor a
                // success posted.
                if (iStream == null) {
                    return;
                }
            } catch (Exception e) {
                Logger.warn(e, "Error occured while login in");
                // Any requester exception maps to ERROR_TYPE_UNKNOWN, including connection
                // failures that happen after the network check.
                EventBus.getDefault().post(new LoginError(eventId, getString(R.string.error_unknown_try_later), ERROR_TYPE_UNKNOWN));
                return;
            }

            String responseString = StreamUtils.readToString(iStream);
            // the server answers "ko" when the credentials are refused
            if ("ko".equals(responseString)) {
                EventBus.getDefault().post(new LoginError(eventId, getString(R.string.error_auth), ERROR_TYPE_BAD_CREDENTIALS));
            } else {
                ObjectMapper mapper = JsonUtils.getObjectMapper();
                V3Service.LoginResult loginResult;
                try {
                    // A body that is neither "ko" nor valid LoginResult JSON is reported as an
                    // unknown error, and no card is saved.
                    loginResult = mapper.readValue(responseString, V3Service.LoginResult.class);
                } catch (Exception e) {
                    Logger.warn(e, "Exception parsing %s into V3Service.LoginResult class", responseString);
                    EventBus.getDefault().post(new LoginError(eventId, getString(R.string.error_unknown_try_later), ERROR_TYPE_UNKNOWN));
                    return;
                }

                // Only the badgev driver saves the account. It is stored under account_code_visit,
                // with the badge as its last value.
                if ("badgev".equals(driver)) {
                    AccountStore.getInstance().saveAccount("account_code_visit",
                            driver,
                            null,
                            null,
                            badge);
                }

                // Updates the existing own card if there is one, or else creates a new card
                // flagged as the user's own. The login fields are then copied onto it.
                Encounter encounter = NetworkingModule.getInstance().getMyCard();
                if (encounter == null) {
                    encounter = new Encounter();
                    encounter.setMyCarte(true);
                }
                encounter.setBadge(loginResult.getEbadge());
                encounter.setCompany(loginResult.getCompany());
                // A timestamp of 0 or less keeps the card's current date. A positive value is
                // treated as epoch milliseconds.
                if (loginResult.getTimestamp() > 0) {
                    encounter.setDate(new Date(loginResult.getTimestamp()));
                }
                encounter.setFirstname(loginResult.getFirstname());
                encounter.setLastname(loginResult.getLastname());
                encounter.setFunction(loginResult.getPosition());
                encounter.setMail(loginResult.getEmail());
                encounter.setPhone(loginResult.getTel());
                encounter.setSite(loginResult.getUrl());

                NetworkingModule.getInstance().saveCard(encounter, true);
                if (loginResult.getBookmarks() != null) {
                }

                // Posted only after saveCard returns, so subscribers receive the card as it was
                // saved.
                EventBus.getDefault().post(new LoginSuccess(eventId, encounter));
            }
        } else {
            EventBus.getDefault().post(new LoginError(eventId, getString(R.string.err_no_connection), ERROR_TYPE_NO_CONNECTION));
        }

    }

    /**
     * Posted before the request starts. EventBus subscribers receive it by matching on this class.
     */
    public static class LoginStarted {
        private long eventId;

        public LoginStarted(long eventId) {
            this.eventId = eventId;
        }

        public long getEventId() {
            return eventId;
        }
    }

    public static class LoginError {
        private long eventId;
        /**
         * Holds a localized string that the service resolves, ready to display.
         */
        private String message;
        private int errorCode;

        public LoginError(long eventId, String message, int errorCode) {
            this.eventId = eventId;
            this.message = message;
            this.errorCode = errorCode;
        }

        public long getEventId() {
            return eventId;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class LoginSuccess {
        private long eventId;
        private Encounter encounter;

        public LoginSuccess(long eventId, Encounter encounter) {
            this.eventId = eventId;
            this.encounter = encounter;
        }

        public Encounter getEncounter() {
            return encounter;
        }

        public long getEventId() {
            return eventId;
        }

    }
}

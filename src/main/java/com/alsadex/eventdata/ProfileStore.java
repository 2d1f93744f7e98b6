/*
 * Per-event singleton for the profile web call and the stored mail key. fetchProfile sends the
 * profile request and parses the reply into a ResultMessage, turning each request, network or
 * parse failure into a GoomeoException. saveMailKey and getMailKey keep one key per event in the
 * application preferences.
 */
package com.alsadex.eventdata;

import android.content.SharedPreferences;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.entities.ResultMessage;
import com.alsadex.exceptions.GoomeoException;
import com.alsadex.mappers.adverts.JsonEventMapper;
import com.alsadex.mappers.adverts.MapperFactory;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.requesters.exceptions.NetworkException;
import com.alsadex.requesters.exceptions.RequesterException;
import com.alsadex.requesters.v3.adverts.DdeDocRequester;

import java.io.InputStream;

public class ProfileStore extends EventScopedSingleton {

    private static ProfileStore instance = null;

    public static ProfileStore getInstance() {
        if (isStale(instance)) {
            synchronized (ProfileStore.class) {
                if (isStale(instance)) {
                    instance = new ProfileStore();
                }
            }
        }
        return instance;
    }

    /**
     * Both the current event id and the eventId argument are sent, so the two can differ.
     */
    public ResultMessage fetchProfile(long eventId, String code, String driver, String login, String badge)
            throws GoomeoException {
        DdeDocRequester requester = new DdeDocRequester();
        ResultMessage result = null;
        try {
            // Request profile from web service
            InputStream jsonForm = requester.ask(Application.getInstance()
                    .getCurrentEventId(), eventId, code, driver,
                    login, badge);

            // Null is returned when the requester gives no stream.
            if (jsonForm != null) {
                // Parse profile
                JsonEventMapper mapper = (JsonEventMapper) new MapperFactory()
                        .createMapper("json", MapperFactory.RequestType.RES_SUCCESS_ERROR, 0L);

                result = mapper.parseResult(jsonForm);

            }
        } catch (RequesterException re) {
            // Request and parse failures carry code 1 with the unknown-error message; network
            // failures carry code 0 with the network message.
            throw new GoomeoException(null,
                    Application.getInstance().getString(R.string.error_unknown_try_later), re, 1);
        } catch (NetworkException ne) {
            throw new GoomeoException(null, Application.getInstance()
                    .getString(R.string.error_network_small), ne, 0);
        } catch (MapperException me) {
            throw new GoomeoException(null,
                    Application.getInstance().getString(R.string.error_unknown_try_later), me, 1);
        }
        return result;
    }

    public void saveMailKey(String key) {
        SharedPreferences prefs = Application.getInstance().getPrefs();
        // The key holds the current event id, e.g. event 42 stores under "fKeyMail_42"; apply
        // writes asynchronously.
        prefs.edit().putString(String.format("fKeyMail_%d", Application.getInstance().getCurrentEventId()), key).apply();
    }

    public String getMailKey() {
        SharedPreferences prefs = Application.getInstance().getPrefs();
        // Null when no key was saved for the current event.
        return prefs.getString(String.format("fKeyMail_%d", Application.getInstance().getCurrentEventId()), null);
    }
}

package com.alsadex.modules.attendeedirectory;

import android.app.Activity;
import android.text.TextUtils;

import com.alsadex.Application;
import com.alsadex.models.AttendeeDirectoryModule;
import com.alsadex.models.AttendeeDirectorySettings;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.List;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import timber.log.Timber;

/**
 * Socket.IO connection of the user to the attendee directory's messaging server (the callback
 * address of the current event's directory settings). Once connected, and whenever a messages
 * screen closes, the server gets the rooms information request: the user and the room open on
 * screen, if any.
 */
public class AttendeeDirectorySocketManager {

    /** Extra naming the messages room to open. */
    public static final String roomIdKey = "key_room_id";
    /** Extra holding a link that references the room to open. */
    public static final String guriKey = "key_referenced_guri";

    /**
     * The server must listen for this exact event name, version prefix included.
     */
    private static final String ROOMS_INFOS = "v1.2:rooms:infos";

    private final String email;
    private Socket socket;

    public AttendeeDirectorySocketManager(Activity activity, String email) {
        this.email = email;
        // With no address, or one that does not parse, socket stays null; connect and disconnect
        // then do nothing, and getSocket returns null.
        String url = findServerUrl();
        if (!TextUtils.isEmpty(url)) {
            try {
                socket = IO.socket(url);
            } catch (URISyntaxException e) {
                Timber.e(e, "Invalid attendee directory server address %s", url);
            }
        }
    }

    /**
     * The first module whose settings have a non-empty callback wins, in the order loadAll returns
     * them. Returns null when none has one.
     */
    private static String findServerUrl() {
        List<AttendeeDirectoryModule> modules = Application.getInstance().getCurrentSession()
                .getAttendeeDirectoryModuleDao().loadAll();
        for (AttendeeDirectoryModule module : modules) {
            AttendeeDirectorySettings settings = module.getAttendeeDirectorySettings();
            if (settings != null && !TextUtils.isEmpty(settings.getCallback())) {
                return settings.getCallback();
            }
        }
        return null;
    }

    public void connect() {
        if (socket == null) {
            return;
        }
        // Registered before connect() so the first connect event is not missed; the request is
        // sent on every connect event the socket fires.
        socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                socket.emit(ROOMS_INFOS, createRoomsInfoRequest());
            }
        });
        socket.connect();
    }

    public void disconnect() {
        if (socket != null) {
            // off() removes every listener on this socket, including ones added through
            // getSocket().
            socket.off();
            socket.disconnect();
        }
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * The rooms information request: the user's e-mail, the event and the room open on screen
     * (empty when none).
     */
    public JSONObject createRoomsInfoRequest() {
        JSONObject request = new JSONObject();
        try {
            request.put("email", email);
            request.put("eventId", Application.getInstance().getCurrentEventId());
            // JSONObject.put removes a key given null, so no room is sent as an empty string to
            // keep the key. A null email drops the email key.
            request.put("roomId", AttendeeDirectoryMessagesFragment.currentRoomId == null
                    ? "" : AttendeeDirectoryMessagesFragment.currentRoomId);
        } catch (JSONException e) {
            Timber.e(e, "Cannot build the rooms information request");
        }
        return request;
    }
}

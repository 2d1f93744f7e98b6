/*
 * Shows the messaging part of the attendee directory in an authenticated web view that loads a
 * locally cached module page. On creation it takes the shared socket manager from the application.
 * loadData downloads the module zip when the network is fast and storage permission is granted.
 * onTokenReady then builds a file URL and a hash route that either opens a given room or
 * autologins into the messages list. Captured callback URLs keep the static currentRoomId matched
 * to the room the page shows, and onDestroy clears it and emits a rooms-info request over the
 * socket.
 */
package com.alsadex.modules.attendeedirectory;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alsadex.Application;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.colors.PlaceholderButton;
import com.alsadex.mappers.leads.AttendeeDirectoryMapper;
import com.alsadex.modules2.AttendeeModule;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.modules2.PushNotificationModule;
import com.alsadex.models.AttendeeDirectoryModule;
import com.alsadex.models.AuthProfileMenu;
import com.alsadex.models.PushNotification;
import com.alsadex.modules.authwebview.AuthWebviewFragment;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.DeviceInfo;
import com.alsadex.utils.NetworkUtils;

import java.io.File;
import java.util.List;

public class AttendeeDirectoryMessagesFragment extends AuthWebviewFragment {

    private AttendeeDirectoryModule attendeeDirectoryModule;
    /**
     * Static, so code outside this fragment can read which room is open. It is set from the page's
     * room callback and reset to "" on exit-room callbacks and on destroy.
     */
    public static String currentRoomId;
    /**
     * Both this and socket stay null when the application has no attendee directory manager, and
     * onDestroy checks roomsService before it touches socket.
     */
    private AttendeeDirectorySocketManager roomsService;
    private io.socket.client.Socket socket;

    @Override
    public ModuleSource createModel() {
        return createAttendeeModule();
    }

    @Override
    public HeaderStyle createThemeSettings() {
        return createPlaceholder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Application.getInstance().getAttendeeDirectory() != null) {
            this.roomsService = Application.getInstance().getAttendeeDirectory();
            this.socket = this.roomsService.getSocket();
        }
    }

    public static AttendeeDirectoryMessagesFragment newInstance(Bundle args) {
        AttendeeDirectoryMessagesFragment retour = new AttendeeDirectoryMessagesFragment();

        // A null bundle is replaced so that onTokenReady always has an arguments bundle to read
        // from.
        if (args == null) {
            args = new Bundle();
        }
        retour.setArguments(args);

        return retour;
    }

    /**
     * Lazily loads the module row by id and caches it. It returns null when the module id is empty
     * or nothing is found, and in that case it tries again on the next call.
     */
    private AttendeeDirectoryModule loadModule() {
        if (attendeeDirectoryModule == null) {
            String moduleId = getModuleId();
            if (!TextUtils.isEmpty(moduleId)) {
                attendeeDirectoryModule = Application.getInstance().getCurrentSession().getAttendeeDirectoryModuleDao().load(moduleId);
            }
        }
        return attendeeDirectoryModule;
    }

    @Override
    protected String getTitleText() {
        // The title comes from the profile menu entry of type "messages", not from the module
        // itself, and is "" when there is no such entry.
        List<AuthProfileMenu> profileMenus = ProfileModule.getInstance(getEventId()).getProfileMenus();
        if (!CollectionUtils.isEmpty(profileMenus)) {
            for (AuthProfileMenu authProfileMenu : profileMenus) {
                if (authProfileMenu.getType().equals("messages")) {
                    return authProfileMenu.getText();
                }
            }
        }
        return "";
    }

    @Override
    protected Object loadData() {
        // Returns true only when a download was started. With no attendee entity yet, the profile
        // must load first, the zip is fetched under the module id and accountLoaded is reset. With
        // an entity, the zip is fetched under the entity's id. A slow network or missing
        // permission gives false.
        super.loadData();
        if (NetworkUtils.isHighSpeedNetwork()) {
            AttendeeModule attendeeModule = new AttendeeModule(getEventId(), getModuleId());
            if (attendeeModule.getEntity() == null) {
                if (loadProfile() && hasStoragePermission()) {
                    AttendeeDirectoryMapper.downloadModuleZip(getModuleId(), loadModule());
                    accountLoaded = false;
                    return true;
                }
            }
            else if (account != null && hasStoragePermission()) {
                AttendeeDirectoryMapper.downloadModuleZip(attendeeModule.getEntity().getId(), loadModule());
                return true;
            }
        }
        return false;
    }

    public PlaceholderButton createPlaceholder() {
        return PlaceholderButton.getInstance();
    }

    public AttendeeModule createAttendeeModule() {
        return new AttendeeModule(getEventId(), getModuleId());
    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        super.onPageLoaded(view, url);
        // The dialog may never have been created, so it is dismissed only when present.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (roomsService != null) {
            // Cleared before the emit, so anything reading currentRoomId during or after the
            // request sees no open room.
            currentRoomId = "";
            socket.emit("v1.2:rooms:infos", roomsService.createRoomsInfoRequest());
        }
    }

    @Override
    public void onTokenReady(String refreshToken) {
        String guri = "";
        String hash = "";

        // The room id is taken from the arguments first. Only when that is empty is it parsed from
        // the referenced link string.
        String roomId = getArguments().getString(AttendeeDirectorySocketManager.roomIdKey);
        String referencedGuri = getArguments().getString(AttendeeDirectorySocketManager.guriKey);

        if (TextUtils.isEmpty(roomId)) {
            roomId = "";
        }
        if (TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(referencedGuri)) {
            roomId = parseRoomId(referencedGuri);
        }

        // Example: room id "42" gives the module's cached index.html with hash
        // "#<lang>/event/<eventId>/messenger/rooms/42".
        if (!TextUtils.isEmpty(roomId)) {
            guri = "file://" + Application.getInstance().getCacheDir().getAbsolutePath() + "/" + getModuleId() + "/index.html";
            hash = "#" + Application.getInstance().getLangsMap(getEventId()) + "/event/" + getEventId() + "/messenger/rooms/" + roomId;
        }

        // guri is still empty exactly when no room id was found, so this branch falls back to the
        // autologin messages route carrying the device id and tokens.
        if (TextUtils.isEmpty(guri)) {
            guri = "file://" + Application.getInstance().getCacheDir().getAbsolutePath() + "/" + getModuleId() + "/index.html";
            hash = "#" + Application.getInstance().getLangsMap(getEventId()) + "/event/" + getEventId() + "/autologin/messages/deviceId/" + DeviceInfo.getDeviceId() + "/accessToken/" + token + "/refreshToken/" + defaultId + "/platform/android";
        }

        loadLocalPage(guri, hash);
    }

    @Override
    public void loadLocalPage(String guri, String hash) {
        super.loadLocalPage(guri, hash);
        String filePath = guri.startsWith("file://")? guri.replaceFirst("file://", ""):guri;
        File file =  new File(filePath).getAbsoluteFile();
        // Every stored push notification is marked seen, but only when the cached index file
        // exists.
        if (file.exists()) {
            PushNotificationModule pushModule = new PushNotificationModule(getEventId());
            for(PushNotification p : pushModule.getNotifications()) {
                pushModule.markSeen(p);
            }
        }
    }
    @Override
    public void onCaptureUrl(Context ctx, String url) {
        // These are separate checks, and the three callback forms cannot match the same URL.
        if (url.equals("acs://callbacks.example/expire")) {
            showSessionExpired(ctx);
        }
        if (url.startsWith("acs://callbacks.example/room?roomId=")) {
            currentRoomId = url.replace("acs://callbacks.example/room?roomId=", "");
        }
        if (url.equals("acs://callbacks.example/exitroom")) {
            currentRoomId = "";
        }
    }
}

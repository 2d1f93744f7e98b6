/*
 * Shows the attendee directory or matchmaking module in an authenticated web view backed by a
 * locally cached page. The module type decides the route segment: "attendees" for
 * "attendee-directory", "grip" otherwise. onTokenReady uses that segment in the autologin hash.
 * onPageLoaded uses it to track the attendee being viewed in the static currentAttendeeId,
 * redirect from the settings callback URL to the grip route, hand attendee-message links to the
 * deep link router, and dismiss the progress dialog on the module's landing route. Back presses
 * step through the web view history via isConnected, and onReady swaps in a fresh copy of this
 * fragment with the same arguments.
 */
package com.alsadex.modules.attendeedirectory;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebView;

import com.alsadex.Application;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.colors.PlaceholderButton;
import com.alsadex.guri.AttendeeMessagesLink;
import com.alsadex.guri.DeepLinkRouter;
import com.alsadex.guri.LinkHandler;
import com.alsadex.mappers.leads.AttendeeDirectoryMapper;
import com.alsadex.modules2.AttendeeModule;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.models.AttendeeDirectoryModule;
import com.alsadex.modules.analytics.StatsTracker;
import com.alsadex.modules.authwebview.AuthWebviewFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.utils.DeviceInfo;
import com.alsadex.utils.NetworkUtils;

public class AttendeeDirectoryModuleFragment extends AuthWebviewFragment {

    private AttendeeDirectoryModule attendeeDirectoryModule;
    /**
     * Static; holds the first path segment after the module's attendees route, or "" after any
     * other attendee-directory page.
     */
    public static String currentAttendeeId;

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
        // Both settings act on the host activity's window, so they stay in effect after this
        // fragment is gone.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static AttendeeDirectoryModuleFragment newInstance(Bundle args) {
        AttendeeDirectoryModuleFragment retour = new AttendeeDirectoryModuleFragment();

        if (args == null) {
            args = new Bundle();
        }

        retour.setArguments(args);

        return retour;
    }

    /**
     * Lazily loads and caches the module row; it returns null when the module id is empty or no
     * row is found.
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
        return loadModule().getName();
    }

    @Override
    protected Object loadData() {
        // Same download rules as the messages screen: it returns true only when a zip download
        // started, and the no-entity path needs the profile loaded and resets accountLoaded.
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

    @Override
    protected void onDataLoaded(Object data) {
        super.onDataLoaded(data);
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

        // page stays "" when the module is null or of another type, and loadedURL then contains an
        // empty segment between two slashes.
        String page = "";
        if (loadModule() != null) {
            switch (loadModule().getType()) {
                case "matchmaking":
                    page = "grip";
                    if (loadModule().getAttendeeDirectorySettings() != null) {
                        String redirectUrl = loadModule().getAttendeeDirectorySettings().getCallback();
                        // When the page reaches the configured callback URL, the web view is sent
                        // to the module's grip route instead.
                        if (url.equals(redirectUrl)) {
                            String pushnotifUrl = "file://" + Application.getInstance().getCacheDir().getAbsolutePath() + "/" + getModuleId() + "/index.html";
                            pushnotifUrl += "#" + Application.getInstance().getLangsMap(getEventId()) + "/event/" + getEventId() + "/grip/" + getModuleId();
                            if (!TextUtils.isEmpty(pushnotifUrl)) {
                                webView.loadUrl(pushnotifUrl);
                            }
                        }
                    }
                    // Attendee-message links are stopped in the web view and opened through the
                    // router on the activity; the URL is parsed once to check the handler and
                    // again to open it.
                    LinkHandler handler = DeepLinkRouter.fromString(url).getHandler();
                    if (handler != null && handler instanceof AttendeeMessagesLink) {
                        webView.stopLoading();
                        DeepLinkRouter.fromString(url).open(getActivity());
                    }
                    break;
                case "attendee-directory":
                    page = "attendees";
                    String urlString = "file://" + Application.getInstance().getCacheDir().getAbsolutePath() + "/" + getModuleId() + "/index.html";
                    // The prefix is the module's "attendees" route followed by a slash.
                    urlString += "#" + Application.getInstance().getLangsMap(getEventId()) + "/event/" + getEventId() + "/attendees/" + getModuleId() + "/";
                    // Example: with prefix ".../attendees/mod1/" and url prefix + "123/profile",
                    // the remainder "123/profile" splits to give "123". A url equal to the prefix
                    // gives "".
                    if (url.startsWith(urlString)) {
                        String extractedUrl = url.replace(urlString, "");
                        String attendeeIdArray[] = extractedUrl.split("/");
                        currentAttendeeId = attendeeIdArray[0];
                    }
                    else {
                        currentAttendeeId = "";
                    }
                    break;
            }
        }

        String loadedURL = "file://" + Application.getInstance().getCacheDir().getAbsolutePath() + "/" + getModuleId() + "/index.html";
        loadedURL += "#" + Application.getInstance().getLangsMap(getEventId()) + "/event/" + getEventId() + "/" + page + "/" + getModuleId();
        // Dismisses only on the landing route, e.g.
        // "...#<lang>/event/<eventId>/attendees/<moduleId>", or on any URL containing "linkedin".
        if (url.equals(loadedURL) || url.contains("linkedin")) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onTokenReady(String refreshToken) {
        // Any module type other than "attendee-directory" opens the grip route.
        String page = "grip";
        if (loadModule().getType().equals("attendee-directory")) {
            page = "attendees";
        }
        String pushnotifUrl = "file://" + Application.getInstance().getCacheDir().getAbsolutePath() + "/" + getModuleId() + "/index.html";
        // Unlike the messages screen, the module id sits before "autologin" in this route.
        String hash = "#" + Application.getInstance().getLangsMap(getEventId()) + "/event/" + getEventId() + "/" + getModuleId() + "/autologin/" + page + "/deviceId/" + DeviceInfo.getDeviceId() + "/accessToken/" + token + "/refreshToken/" + defaultId + "/platform/android";
        loadLocalPage(pushnotifUrl, hash);
    }

    @Override
    public void onCaptureUrl(Context ctx, String url) {
        // Session expiry is checked first, and only other URLs are compared with the settings
        // callback.
        if (url.equals("acs://callbacks.example/expire")) {
            showSessionExpired(ctx);
        }
        else if (loadModule().getAttendeeDirectorySettings() != null) {
            String redirectUrl = loadModule().getAttendeeDirectorySettings().getCallback();
            if (url.equals(redirectUrl)) {
                String pushnotifUrl = "file://" + Application.getInstance().getCacheDir().getAbsolutePath() + "/" + getModuleId() + "/index.html";
                pushnotifUrl += "#" + Application.getInstance().getLangsMap(getEventId()) + "/event/" + getEventId() + "grip/" + getModuleId();
                if (TextUtils.isEmpty(pushnotifUrl)) {
                    webView.loadUrl(pushnotifUrl);
                }
            }
        }
    }

    @Override
    public boolean isConnected() {
        boolean retour = false;

        // Returns true after stepping back when the web view has history, and false when webView
        // is null or there is nothing to go back to.
        if (webView != null && webView.canGoBack()) {
            retour = true;
            webView.goBack();
        }

        return retour;
    }

    @Override
    public void onReady() {
        // The new instance shares this fragment's arguments bundle and is added under the tag
        // "attendee-directory". The cast requires the host to be a GEMainActivity.
        Fragment myFragment = new AttendeeDirectoryModuleFragment();
        myFragment.setArguments(getArguments());
        ((GEMainActivity) getActivity()).replaceFragment(myFragment, "attendee-directory");
    }

    @Override
    protected void onInit() {
        super.onInit();

        // The named entry is logged only when a module id is set.
        if (getModuleId() != null) {
            StatsTracker.getInstance().logNamedEntry(getEventId(), getModuleId());
        }
    }
}

/*
 * Hosts a WebView for authenticated event pages, first loading the user's profile account on a
 * background thread through the base fragment's load cycle. After loading, one branch checks
 * storage permission and calls logout. The other configures the WebView with its page client,
 * chrome client and JavaScript bridge, then fetches the access token on a background task and
 * passes it to the onTokenReady hook. Further hooks (onPageLoaded, onCaptureUrl, onTokenReady) do
 * nothing here. A second flow, started by showSessionExpired, reloads the profile from the server,
 * parses it with a streaming JSON reader, then either renews the session or refreshes event data
 * and restarts at the splash screen.
 */
package com.alsadex.modules.authwebview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.Application;
import com.alsadex.auth.AuthClientFactory;
import com.alsadex.auth.ProfileAccountHelper;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.setting.IdFlag;
import com.alsadex.common.dto.status.TimedEvent;
import com.alsadex.common.dto.update.UpdateDetail;
import com.alsadex.common.ui.compat.ProgressDialogBuilder;
import com.alsadex.eventdata.EventDataLoader;
import com.alsadex.modules2.AttendeeModule;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.modules2.MyAgendaLnsProvider;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.exceptions.ExpiredTokenException;
import com.alsadex.exceptions.InvalidTokenException;
import com.alsadex.guri.DeepLinkRouter;
import de.greenrobot.event.EventBus;
import com.alsadex.mappers.leads.LnsModuleMapper;
import com.alsadex.models.LnsEntity;
import com.alsadex.modules.basic.GEBaseActivity;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.start.splash.SplashActivity;
import com.alsadex.requesters.ApiServiceFactory;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.CryptoUtils;
import com.alsadex.utils.NetworkUtils;
import logging.core.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;

/**
 * Both theme settings and model are null here, so code in this class must not rely on the base
 * fragment's model or theme values.
 */
public class AuthWebviewFragment<T extends ModuleSource, V extends HeaderStyle> extends GEBasicFragment<T, V> {

    public WebView webView;

    public ProgressBar progressBar;

    /**
     * Set on the token task's background thread and later passed to session renewal when the
     * profile request reports an expired token; it can be null or empty.
     */
    public String token;

    public boolean accountLoaded;

    private boolean debugEnabled = false;

    public LnsEntity account = null;

    public String defaultId = "0";

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult so that only
     * this fragment's request is handled there.
     */
    public final int permissionRequestCode = 1;

    /**
     * Both permissions are requested together, but only the write permission is checked by
     * hasStoragePermission.
     */
    public String[] permissions = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the host activity to portrait while this fragment is attached; onDetach sets it
        // back to unspecified.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Stores the id under "args_event_id" and returns the same bundle, so calls can be chained
     * when building arguments.
     */
    public static Bundle putEventId(Bundle args, long eventId) {
        args.putLong("args_event_id", eventId);
        return args;
    }

    /**
     * Returns the module id from the arguments, or an empty string when no arguments are set.
     *
     * @return the module id
     */
    public String getModuleId() {
        // If arguments exist but lack the key, Bundle.getString gives null rather than the empty
        // string.
        return getArguments() != null ? getArguments().getString("args_module_id") : "";
    }


    @Override
    public int getLayoutResId() {
        return R.layout.module_weblink;
    }

    @Override
    protected V createThemeSettings() {
        return null;
    }

    @Override
    protected T createModel() {
        return null;
    }

    @Override
    protected void onDataLoading() {

        progressDialog = (new ProgressDialogBuilder(getActivity())).createDialog();
        progressDialog.setMessage(getResources().getString(R.string.loading));
        // Cancelling the dialog with back closes the whole screen through closeScreen, while a
        // touch outside it is ignored.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                closeScreen();
            }
        });
        progressDialog.show();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // The dialog field is shared by the load, session-expired and permission paths, so
        // whichever dialog was shown last is dismissed here.
        if (progressDialog != null) {

            progressDialog.dismiss();
        }
    }

    @Override
    protected Object loadData() {

        super.loadData();

        try {
            account = ProfileModule.getInstance(getEventId())
                    .getProfileEntity();
        } catch (Exception e) {
            Logger.logException(e, "Error while getting account in AttendeeDirectoryMessagesFragment");
        }

        // Set even when the profile lookup threw, so it marks that loading finished, not that an
        // account was found.
        accountLoaded = true;

        // This value reaches onDataLoaded as its data argument; false makes the first branch there
        // depend only on the network check.
        return false;

    }

    @Override
    protected void onDataLoaded(Object data) {

        // Worked through: data is false, so !false is true; on a high-speed network the permission
        // branch runs, otherwise the WebView is set up and the token task starts.
        if (!(Boolean) data && NetworkUtils.isHighSpeedNetwork()) {

            if (!hasStoragePermission()) {

                requestStoragePermission();
            } else {

                // Reached only when write permission is already granted; otherwise the dialog
                // result arrives later in onRequestPermissionsResult.
                logout(getActivity(), accountLoaded);
            }

        } else {

            progressBar = (ProgressBar) getView().findViewById(R.id.loading);
            progressBar.setMax(100);

            // Keeps this fragment instance across configuration changes, so the WebView and
            // progress bar fields stay with it.
            setRetainInstance(true);

            webView = (WebView) getView().findViewById(R.id.webview);

            // Enable JavaScript, DOM storage and zoom
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setSupportZoom(true);
            // The file-URL access settings exist only from Jelly Bean on; pages may read files and
            // content URIs, but file pages may not reach other files or other origins.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                webView.getSettings().setAllowFileAccess(true);
                webView.getSettings().setAllowContentAccess(true);
                webView.getSettings().setAllowFileAccessFromFileURLs(false);
                webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            }

            webView.setWebViewClient(new AuthWebViewClient());
            webView.setWebChromeClient(new AuthChromeClient());

            enableWebViewDebugging();
            // Page scripts reach captureUrl as androidProxyObject.captureUrl(url); only methods
            // marked with @JavascriptInterface are exposed on newer Android versions.
            webView.addJavascriptInterface(new CaptureJsBridge(getActivity()), "androidProxyObject");

            // Gives the WebView focus on press and release when it lacks it; returning false
            // leaves the touch for the WebView to handle as usual.
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:

                            if (!v.hasFocus()) {

                                v.requestFocus();
                            }

                            break;
                    }
                    return false;
                }
            });

            // Started last, after the clients and progress bar are ready, because the token
            // callback may load pages into the WebView.
            startTokenTask();
        }
    }

    public void onPageLoaded(WebView webView, String url) {

    }

    public boolean handleUrl(WebView webView, String url) {

        // Phone, message and mail schemes leave the WebView for an external app; any other URL is
        // loaded into this same WebView.
        if (url.startsWith("tel:") || url.startsWith("sms:")
                || url.startsWith("smsto:") || url.startsWith("mms:")
                || url.startsWith("mmsto:") || url.startsWith("mailto:")) {

            try {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The URL is percent-decoded first, so "tel:%2B123" becomes "tel:+123" before
                // being parsed into the intent's data.
                intent.setData(Uri.parse(URLDecoder.decode(url, "UTF-8")));
                startActivity(intent);
            } catch (UnsupportedEncodingException | ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {

            webView.loadUrl(url);
        }

        // Always true, so the WebView never follows a link by itself; every navigation goes
        // through this method.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        addRefreshMenuItem(menu, inflater);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return handleMenuItem(item);
    }

    @Override
    public boolean isConnected() {

        // Used as a back handler: steps back in page history and returns true while there is
        // history, else returns false so the caller handles back.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {

            return false;
        }

        return true;
    }

    @Override
    public void onDetach() {

        super.onDetach();
        // Restores free orientation after the portrait lock set in onCreate.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (progressDialog != null) {

            progressDialog.dismiss();
        }
    }

    private class TokenFetchTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            return fetchTokenInBackground(params);
        }

        @Override
        protected void onPostExecute(String token) {

            onTokenFetched(token);
        }

        protected String fetchTokenInBackground(final Void... params) {

            // Writes the shared token field from the background thread before the value is
            // returned.
            token = Application.getInstance().getAccessToken(getEventId());

            // An empty or null token becomes the string "0", so onTokenReady always receives
            // non-null text, while the token field keeps the raw value.
            return !TextUtils.isEmpty(token) ? token : "0";
        }

        protected void onTokenFetched(String token) {

            // Runs on the main thread through onPostExecute, so onTokenReady may touch the
            // WebView.
            onTokenReady(token);
        }
    }

    public void startTokenTask() {

        new TokenFetchTask().execute();
    }

    public void onTokenReady(String token) {

    }

    public void loadLocalPage(String url, String urlToLoad) {

        if (url.startsWith("file://")) {

            url = url.replaceFirst("file://", "");
        }

        File file = new File(url).getAbsoluteFile();

        // Only the base path is checked for existence, not the page path appended after it.
        if (file.exists()) {

            webView.loadUrl("file://" + url + urlToLoad);
        } else {

            if (progressDialog != null) {

                progressDialog.dismiss();
            }

            // The preference defaults to true, so the toast shows only when it has been stored as
            // false.
            if (!Application.getInstance().getPrefs().getBoolean("upnet_error", true)) {

                Toast.makeText(
                        getActivity(),
                        getResources().getString(R.string.error_network_big),
                        Toast.LENGTH_LONG).show();
            }

            // With no local page to show, the fragment closes itself through closeScreen.
            closeScreen();
        }
    }

    public void onCaptureUrl(Context context, String url) {

    }

    public class CaptureJsBridge {

        /**
         * Holds the activity captured when the bridge was created, and hands it to onCaptureUrl on
         * each call.
         */
        Context context;

        CaptureJsBridge(final Context context) {

            this.context = context;
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void captureUrl(String url) {

            // Called from page JavaScript on a WebView background thread, not the main thread, so
            // onCaptureUrl must not touch views directly.
            onCaptureUrl(context, url);
        }
    }

    private class AuthWebViewClient extends WebViewClient {

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {

            // Resubmits the form data without asking the user whenever the WebView needs to repost
            // a page.
            resend.sendToTarget();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // The WebView's own error description is appended to a fixed message in the toast.
            Toast.makeText(getActivity(), "Your Internet Connection May not be active Or " + description, Toast.LENGTH_LONG).show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {

            return handleUrl(webView, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            onPageLoaded(view, url);
        }
    }

    private class AuthChromeClient extends WebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

            // Returning true marks the message as handled, so nothing more is done with it after
            // optional logging.
            logConsoleMessage(consoleMessage);

            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(final WebView view, final int newProgress) {

            // progressBar is set in onDataLoaded before this client is installed; at 100 the bar
            // is reset to 0 and hidden until the next load.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);

            if (newProgress == 100) {

                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    public void showSessionExpired(final Context context) {

        // The dialog cannot be cancelled, so it stays until the reload flow dismisses it or the
        // activity finishes.
        progressDialog = (new ProgressDialogBuilder(context)).createDialog();
        progressDialog.setMessage(context.getResources().getString(R.string.session_expired));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // A Handler created this way uses the calling thread's Looper, so this method must be
        // called from a thread that has one, such as the main thread.
        final Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {

                // After a 2000 ms pause the API service is rebuilt for the current event before
                // the profile is reloaded.
                ApiServiceFactory.createV4Service(Application.getInstance().getCurrentEventId());
                new ProfileLoadTask().execute();
            }
        }, 2000);
    }

    public String parseRoomId(String url) {

        DeepLinkRouter router = DeepLinkRouter.fromString(url);

        try {

            // The "q" query parameter is decrypted and parsed as JSON; a JSONException yields the
            // empty string, but other exceptions from parsing or decryption pass to the caller.
            JSONObject jsonObject = new JSONObject(CryptoUtils.aesDecrypt(router.getUri().getQueryParameter("q")));

            if (jsonObject.has("params")) {

                JSONObject params = jsonObject.getJSONObject("params");

                if (params.has("roomId")) {

                    // For decrypted text {"params":{"roomId":"42"}} this returns "42"; without
                    // params or roomId it returns "".
                    return params.getString("roomId");
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return "";
    }

    public class ProfileLoadTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Written in the background step and read in onPostExecute; AsyncTask makes that write
         * visible on the main thread.
         */
        boolean needsRelogin;

        @Override
        protected Boolean doInBackground(Void... params) {

            return loadProfileInBackground(params);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            onProfileLoaded(aBoolean);

        }

        protected Boolean loadProfileInBackground(Void... aVoid) {

            boolean success = false;

            try {
                Response response = AuthClientFactory.getDefault().getProfile(getEventId());

                // An empty or missing body skips parsing and leaves success false.
                if (response != null && response.getBody().length() > 0) {
                    // parse the profile response
                    LnsModuleMapper mapper = new LnsModuleMapper(response.getBody().length(),
                            Application.getInstance().getCurrentSession(),
                            getEventId(), true);
                    try {

                        // Streams the body instead of building a full tree; the loop ends at the
                        // first END_OBJECT that nextValue returns at the level it reads.
                        JsonParser jp = new ObjectMapper().getFactory().createParser(response.getBody().in());
                        // Read response data
                        while (jp.nextValue() != JsonToken.END_OBJECT) {
                            final String name = jp.getCurrentName();
                            if (!TextUtils.isEmpty(name)) {
                                // Values named "structure" and "user" go to the mapper, which must
                                // read past each value it is given; any other named value is
                                // skipped whole with skipChildren.
                                if (name.equals("structure")) {

                                    mapper.parseStructure(jp, null);
                                } else if (name.equals("user")) {

                                    mapper.parseElement(jp, null);
                                } else {

                                    jp.skipChildren();
                                }
                            }
                        }
                        // Reached only when the whole object was read without an exception.
                        success = true;
                    } catch (Exception e) {
                        // error while parsing
                        Logger.error("Error while parsing GetProfile response", e);
                        success = false;
                    }
                } else {

                    success = false;
                }
            } catch (InvalidTokenException e) {

                // An invalid token only logs a warning and leaves success false.
                Logger.warn("Database is deleted !");
            } catch (ExpiredTokenException e) {

                // The session is renewed with the stored token; a relogin is flagged only if an
                // access token exists for the event after renewal.
                ProfileAccountHelper.renewSession(getActivity(), token);
                if (!TextUtils.isEmpty(Application.getInstance().getAccessToken(getEventId()))) {

                    needsRelogin = true;
                }
            } catch (Exception e) {

                Logger.debug("Refresh profile task has ben cancelled", e);
                // Any other failure posts an update event for this event id so listeners learn the
                // refresh did not complete.
                EventBus.getDefault().post(new UpdateDetail(getEventId(), false, null, true));
            }

            return success;

        }

        protected void onProfileLoaded(Boolean success) {

            super.onPostExecute(success);
            // The branch depends only on needsRelogin, not on the success result of the background
            // step.
            if (BooleanUtils.nullToFalse(needsRelogin)) {

                if (progressDialog != null) {

                    progressDialog.dismiss();
                }

                // After a session renewal that produced a token, the dialog is closed and onReady
                // continues.
                onReady();
            } else {

                // Cached agenda and attendee data are cleared before the refresh so the reload
                // does not reuse old entries.
                MyAgendaLnsProvider.getInstance().reset();
                new AttendeeModule().clearCache();
                EventBus.getDefault().post(new IdFlag(Application.getInstance().getCurrentEventId(), true));
                // STARTED is posted before refreshData and ENDED after it, bracketing the refresh
                // for event listeners.
                EventBus.getDefault().post(new TimedEvent(Application.getInstance().getCurrentEventId(), TimedEvent.EventState.STARTED));
                EventDataLoader.getInstance().refreshData(Application.getInstance().getCurrentEventId());
                EventBus.getDefault().post(new TimedEvent(Application.getInstance().getCurrentEventId(), TimedEvent.EventState.ENDED));
                final Intent intent = new Intent(getActivity(), SplashActivity.class);
                // The splash screen receives the event id under "key_event_id" and this activity
                // finishes right after starting it.
                intent.putExtra("key_event_id", getEventId());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);

                getActivity().finish();
            }
        }
    }

    /**
     * Performs the same request and streaming parse as the task, but on the calling thread,
     * returning true only when parsing finishes without an exception.
     */
    public boolean loadProfile() {
        boolean result = false;

        try {
            Response response = AuthClientFactory.getDefault().getProfile(getEventId());

            if (response != null && response.getBody().length() > 0) {
                // parse the profile response
                LnsModuleMapper mapper = new LnsModuleMapper(response.getBody().length(),
                        Application.getInstance().getCurrentSession(),
                        getEventId(), true);
                try {

                    JsonParser jp = new ObjectMapper().getFactory().createParser(response.getBody().in());
                    // Read response data
                    while (jp.nextValue() != JsonToken.END_OBJECT) {
                        final String name = jp.getCurrentName();
                        if (!TextUtils.isEmpty(name)) {
                            if (name.equals("structure")) {

                                mapper.parseStructure(jp, null);
                            } else if (name.equals("user")) {

                                mapper.parseElement(jp, null);
                            } else {

                                jp.skipChildren();
                            }
                        }
                    }
                    result = true;
                } catch (Exception e) {
                    // error while parsing
                    Logger.error("Error while parsing GetProfile response", e);
                }
            } else {

                result = false;
            }
        } catch (ExpiredTokenException e) {

            // Unlike ProfileLoadTask, an expired token here only returns false and does not renew
            // the session.
            result = false;
        } catch (InvalidTokenException e) {

            Logger.warn("Database is deleted !");
            result = false;
        } catch (Exception e) {

            Logger.debug("Refresh profile task has ben cancelled", e);

            result = false;
        }

        return result;
    }

    // Enables WebView remote debugging when debug mode is on
    private void enableWebViewDebugging() {

        // Remote debugging of WebView content is a process-wide switch and exists only from KitKat
        // on.
        if (debugEnabled) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    private void logConsoleMessage(ConsoleMessage consoleMessage) {

        // Console output from the page is logged with its line and source only in debug mode;
        // otherwise it is dropped.
        if (debugEnabled) {

            Logger.verbose("MyApplication " + consoleMessage.message() + " -- From line "
                    + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId());
        }
    }

    private void addRefreshMenuItem(Menu menu, MenuInflater inflater) {

        if (debugEnabled) {

            // The refresh item uses the activity's themed icon pair, so the activity must be a
            // GEBaseActivity when debug mode is on.
            MenuItem refreshItem = menu.add(0, R.id.menu_refresh, 0, R.string.refresh)
                    .setIcon(((GEBaseActivity) getActivity()).getThemedDrawable(R.drawable.ic_action_refresh_holo_dark, R.drawable.ic_action_refresh_holo_light));
            refreshItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
    }

    private boolean handleMenuItem(MenuItem item) {

        boolean result = false;

        if (debugEnabled) {

            // In debug mode the refresh item starts a new token task; every other item goes to the
            // base fragment.
            switch (item.getItemId()) {
                case R.id.menu_refresh:
                    startTokenTask();
                    result = true;
                    break;

                default:
                    result = super.onOptionsItemSelected(item);
                    break;
            }
        } else {

            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    public boolean hasStoragePermission() {

        // Only the write permission is tested, and it decides between requesting permissions and
        // calling logout.
        return ActivityCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    public void requestStoragePermission() {

        requestPermissions(permissions, permissionRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the request made by requestStoragePermission is handled; other codes are ignored
        // here.
        if (requestCode == permissionRequestCode) {

            // Only the first result, which belongs to the read permission, is checked; an empty
            // result array, as from a cancelled request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (progressDialog != null) {

                    progressDialog.dismiss();
                }

                // With permission granted, the loading dialog is closed and the data task starts
                // again.
                startDataTask();
            } else {

                final Runnable r = new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(getContext(), R.string.permission_declined, Toast.LENGTH_SHORT).show();
                        closeScreen();
                    }
                };

                // The toast and close are posted to run after this callback returns rather than
                // inside it.
                new Handler().post(r);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Instance state is deliberately not saved
    }

    private void closeScreen() {

        // Inside the main activity the fragment stack is reset instead of closing the activity;
        // any other host activity is finished.
        if (getActivity() instanceof GEMainActivity) {

            ((GEMainActivity) getRootFragment().getActivity()).resetFragmentsStack();
        } else {

            getRootFragment().getActivity().finish();
        }
    }
}

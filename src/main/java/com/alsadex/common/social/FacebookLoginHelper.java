/*
 * Logs a user in with Facebook and hands the listener one profile built from two Graph requests.
 * connect opens the session and starts authorization; on success LoginCallback shows a loading
 * dialog and fires the profile and friends requests together. Each completion stores its result
 * under the shared lock, and the second one to finish calls notifyListener. That method closes the
 * dialog and posts the profile to the main thread. Errors and cancel only close the dialog and
 * log, and errors also show a toast.
 */
package com.alsadex.common.social;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.dialogs.LoadingDialog;
import com.alsadex.libs.social.facebook.FacebookDialogError;
import com.alsadex.libs.social.facebook.FacebookError;
import com.alsadex.libs.social.facebook.FacebookLog;
import com.alsadex.libs.social.facebook.FacebookRequestListener;
import com.alsadex.libs.social.facebook.FacebookRequestRunner;
import com.alsadex.libs.social.facebook.FacebookSession;
import com.alsadex.libs.social.facebook.FacebookUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginHelper {

    private FragmentActivity activity;

    /**
     * Static, so every instance of the helper shares one monitor; it guards firstResponseReceived,
     * profileData and friendIds between the two request callbacks.
     */
    private static Object lock = new Object();
    /**
     * False until one request finishes; the callback that finds it true is the second to finish,
     * whichever order they complete in.
     */
    private boolean firstResponseReceived;

    private String friendIds;
    private String profileData;

    private LoginListener listener;

    private FacebookRequestRunner profileRequest;
    private FacebookRequestRunner friendsRequest;
    private FacebookSession session;

    private LoadingDialog progressDialog;

    private static final String[] permissions = { "email", "user_website", "read_friendlists" };

    public FacebookLoginHelper(final FragmentActivity activity) {
        super();
        this.activity = activity;
    }

    public void setListener(final LoginListener listener) {
        this.listener = listener;
    }

    /**
     * Must run before authorization succeeds, because LoginCallback uses the runners made here;
     * calling it again replaces the session and both runners.
     */
    public void connect() {
        session = new FacebookSession("YOUR_FACEBOOK_APP_ID");

        profileRequest = new FacebookRequestRunner(session);
        friendsRequest = new FacebookRequestRunner(session);

        session.authorize(activity, permissions, -1, new LoginCallback());
    }

    /**
     * Dismiss failures are swallowed so delivery still happens. The listener call is posted to the
     * main looper so it runs on the UI thread whatever thread the request callback used. It is
     * checked again inside the post in case it was cleared before the post ran.
     */
    private void notifyListener() {

        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (final Exception e) {
                // Empty by design.
            }
        }

        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    if (listener != null) {
                        listener.onProfileLoaded(new UserProfile.FacebookProfile(profileData, friendIds));
                    }
                }
            });
        }
    }

    protected final class LoginCallback implements FacebookSession.AuthListener {

        @Override
        public void onSuccess(final Bundle values) {

            // Resets the pairing state so a repeat login waits again for both requests.
            firstResponseReceived = false;
            friendIds = null;

            FacebookLog.clear();
            progressDialog = LoadingDialog.newInstance(null, activity.getString(R.string.finalizing));
            progressDialog.show(activity.getSupportFragmentManager(), null);

            profileRequest.request("me", new FacebookRequestListener() {

                @Override
                public void onComplete(final String response, final Object state) {
                    synchronized (lock) {
                        profileData = response;

                        // Second response: both fields are filled, so deliver.
                        if (firstResponseReceived) {
                            notifyListener();
                        } else {
                            firstResponseReceived = true;
                        }
                    }
                }
            });

            friendsRequest.request("me/friends", new FacebookRequestListener() {

                @Override
                public void onComplete(final String response, final Object state) {

                    // Friend ids are joined with commas, so ids 7 and 9 give "7,9"; an empty or
                    // missing data array gives an empty string. On a JSON error the trace is
                    // printed and whatever was gathered is still stored, so the pairing with the
                    // profile request still completes.
                    final StringBuilder buffer = new StringBuilder();

                    try {
                        final JSONObject json = FacebookUtil.parseJson(response);
                        final JSONArray friends = json.optJSONArray("data");

                        if (friends != null && friends.length() > 0) {
                            for (int i = 0; i < friends.length(); i++) {
                                buffer.append(friends.getJSONObject(i).optString("id"));
                                buffer.append(',');
                            }

                            // Drops the trailing comma; the buffer can't be empty here because at
                            // least one comma was appended.
                            buffer.deleteCharAt(buffer.length() - 1);
                        }
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }

                    synchronized (lock) {
                        friendIds = buffer.toString();

                        if (firstResponseReceived) {
                            notifyListener();
                        } else {
                            firstResponseReceived = true;
                        }
                    }
                }
            });
        }

        @Override
        public void onError(final FacebookError error) {

            // Authorization failed: close the dialog, log and show an error toast; the listener
            // isn't called.
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (final Exception e) {
                    // Empty by design.
                }
            }

            FacebookLog.log(error.getMessage());

            Toast.makeText(activity, activity.getString(R.string.connect_error), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(final FacebookDialogError error) {

            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (final Exception e) {
                    // Empty by design.
                }
            }

            FacebookLog.log(error.getMessage());

            Toast.makeText(activity, activity.getString(R.string.connect_error), Toast.LENGTH_LONG).show();

        }

        /**
         * Cancel closes the dialog and logs, without a toast or a listener call.
         */
        @Override
        public void onCancel() {

            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (final Exception e) {
                    // Empty by design.
                }
            }

            FacebookLog.log("Action Canceled");
        }
    }

}

/*
 * Logs a user in with LinkedIn and passes the fetched profile to the listener. connect creates the
 * client and starts authorization. On success, ProfileFetchTask shows a loading dialog in
 * onPreExecute and fetches the profile JSON in doInBackground. onPostExecute then hands the JSON
 * to deliverProfile, which closes the dialog, logs out and reports to the listener.
 */
package com.alsadex.common.social;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.image.ThreadPoolTask;
import com.alsadex.common.ui.dialogs.LoadingDialog;
import com.alsadex.libs.social.linkedin.LinkedInClient;

public class LinkedInLoginHelper {

    private FragmentActivity activity;

    private LoginListener listener;
    private LoadingDialog progressDialog;

    private LinkedInClient linkedInClient;

    public LinkedInLoginHelper(FragmentActivity activity) {
        super();
        this.activity = activity;
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    public void connect() {

        linkedInClient = new LinkedInClient(activity, "YOUR_LINKEDIN_API_KEY", "YOUR_LINKEDIN_SECRET_KEY");

        final LinkedInAuthCallback authCallback = new LinkedInAuthCallback();
        linkedInClient.setAuthListener(authCallback);
        linkedInClient.authorize();
    }

    private class LinkedInAuthCallback implements LinkedInClient.AuthListener {

        @Override
        public void onAuthSuccess(String accessToken) {
            // The token argument isn't used here; the fetch goes through linkedInClient after
            // authorization.
            new ProfileFetchTask().executeTask(new Void[0]);
        }

        @Override
        public void onAuthError(String error) {
            Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
            // Logs out after a failed authorization; the listener isn't told.
            linkedInClient.logout();
        }
    }

    private class ProfileFetchTask extends ThreadPoolTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchProfile((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverProfile((String) result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = LoadingDialog.newInstance("", activity.getString(R.string.finalizing));
            progressDialog.show(activity.getSupportFragmentManager(), "");

            super.onPreExecute();
        }

        protected String fetchProfile(final Void... voids) {
            // Requests the id, names, main address, picture and public profile URL as JSON;
            // deliverProfile treats a null result as failure.
            return linkedInClient.fetch("http://api.linkedin.com/v1/people/~:(id,first-name,last-name,main-address,picture-url,public-profile-url)?format=json");
        }

        protected void deliverProfile(String data) {

            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }

            // The toast and logout happen on every delivery, before the null check.
            Toast.makeText(activity, activity.getString(R.string.data_retrieved_success), Toast.LENGTH_LONG).show();
            linkedInClient.logout();

            // Null data means the fetch failed, so the listener gets onLoginFailed instead of a
            // profile.
            if (data != null) {
                if (listener != null) {
                    listener.onProfileLoaded(new UserProfile.LinkedInProfile(data));
                }
            } else {
                if (listener != null) {
                    listener.onLoginFailed();
                }
            }
        }
    }
}

/*
 * Starts an OAuth authorization with fixed consumer keys and reports failures to the listener.
 * connect must run first, since the callback logs out through the client it creates.
 */
package com.alsadex.common.social;

import android.content.Context;
import android.widget.Toast;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.libs.social.oauth.OAuthClient;

public class OAuthLoginHelper {

	private Context context;

	private LoginListener listener;

	private OAuthClient oauthClient;

	private static final String API_KEY = "YOUR_CONSUMER_KEY";
	private static final String SECRET_KEY = "YOUR_CONSUMER_SECRET";

	public OAuthLoginHelper(Context context) {
		super();
		this.context = context;
	}

	public void setListener(LoginListener listener) {
		this.listener = listener;
	}

	public void connect() {

		oauthClient = new OAuthClient(context, API_KEY, SECRET_KEY);

		final OAuthCallback authCallback = new OAuthCallback();
		oauthClient.setAuthListener(authCallback);
		oauthClient.authorize();
	}

	private class OAuthCallback implements OAuthClient.AuthListener {

		/**
		 * Success does nothing here: no profile is fetched and the listener isn't called.
		 */
		@Override
		public void onAuthSuccess(String accessToken) {

		}

		@Override
		public void onAuthError(String error) {
			Toast.makeText(context, context.getString(R.string.connect_error), Toast.LENGTH_LONG).show();
			// Logs out after a failed authorization, before the listener is told.
			oauthClient.logout();
			if (listener != null) {
				listener.onLoginFailed();
			}
		}
	}
}

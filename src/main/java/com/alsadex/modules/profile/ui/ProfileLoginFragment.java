/*
 * Builds and runs the event's sign-in screen: a native login form, a list of social providers, an
 * optional "or" divider and a guest button, laid out in an order that depends on whether the first
 * connector is native. A native submit goes through ProfileAccountHelper, while Google, Facebook
 * and LinkedIn each obtain a token, wrap it as {"access_token":"..."} in accessTokenJson and start
 * SignInUpService.startProfileSignIn with loginMethod. The helper's success, or request code 100,
 * leads to completeLogin, which reloads event and profile data on a background thread and then
 * picks the next screen. Failures arrive as callbacks or EventBus events that close the progress
 * dialog and re-enable the connect button. eventId, skippable and autoLoginProvider are static
 * fields written by newInstance and restored by onCreate, and loginMethod and accessTokenJson are
 * shared by every flow, the retry path and the post-login steps.
 */
package com.alsadex.modules.profile.ui;

import android.accounts.Account;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.Browser;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.alsadex.Application;
import com.alsadex.auth.AuthClientFactory;
import com.alsadex.auth.ProfileAccountHelper;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.setting.EmptySetting;
import com.alsadex.common.dto.setting.NamedSetting;
import com.alsadex.common.dto.update.UpdateDetail;
import com.alsadex.common.ssl.SslWarningClient;
import com.alsadex.common.ui.compat.ProgressDialogBuilder;
import com.alsadex.dao.DaoSession;
import de.greenrobot.event.EventBus;
import com.alsadex.eventdata.EventDataLoader;
import com.alsadex.colors.AuthProfileHeaderStyle;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.mappers.leads.LnsModuleMapper;
import com.alsadex.models.AuthDesignProfile;
import com.alsadex.models.AuthLogin;
import com.alsadex.models.Design;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.MenuTemplate;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.genericweblink.GenericWebLinkFragment;
import com.alsadex.modules.lns.details.LnsDetailsFactory;
import com.alsadex.modules.profile.AccessTokenTask;
import com.alsadex.modules.profile.LinkedInConnectedEvent;
import com.alsadex.modules.profile.LinkedInWebView;
import com.alsadex.modules.profile.adapters.SocialLoginAdapter;
import com.alsadex.modules.start.splash.SplashActivity;
import com.alsadex.services.RefreshNotificationsService;
import com.alsadex.services.SignInUpService;
import com.alsadex.ui.DesignConfig;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.DisplayUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements OnConnectionFailedListener so enableAutoManage in startGoogleLogin can report to it,
 * and ProfileAccountCallback so the native account helper reports back through onAccountReady,
 * onAccountError and onCancelled.
 */
public class ProfileLoginFragment extends GEBasicFragment implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener,
		ProfileAccountHelper.ProfileAccountCallback {

	/**
	 * These scopes follow the plain profile scope in the space-separated "oauth2:" scope string
	 * that requestGoogleToken passes to GoogleAuthUtil.getToken.
	 */
	final String profileScope = "https://www.googleapis.com/auth/userinfo.profile";
	final String addressesScope = "https://www.googleapis.com/auth/user.addresses.read";
	final String emailsScope = "https://www.googleapis.com/auth/user.emails.read";
	final String phoneScope = "https://www.googleapis.com/auth/user.phonenumbers.read";

	/**
	 * Set from the signed-in Google account in handleGoogleSignInResult and read by
	 * requestGoogleToken; it stays null when the sign-in result carried no account.
	 */
	private String googleEmail;
	private GoogleApiClient googleApiClient;
	/**
	 * Provider name sent with each sign-in request; it starts as native and is switched to gmail,
	 * facebook or linkedin by the provider flows. onActivityResult, completeLogin, retryLogin,
	 * signOutProviders and the post-login account saving all branch on it.
	 */
	private String loginMethod = "native";
	private CallbackManager callbackManager;
	/**
	 * Static, so the value from the latest newInstance or onCreate applies to every instance; it
	 * gates the guest button, hiding the action bar and the routing after login.
	 */
	private static boolean skippable;
	private TextView lostPasswordTextView;
	/**
	 * Built by each social flow; it stays null for a native login and is passed unchanged to the
	 * account helper and the sign-in service.
	 */
	private String accessTokenJson;

	private ListView providerList;
	private EditText loginEditText;
	private EditText passwordEditText;
	private Button connectButton;
	private TextView guestButton;
	private WebView descriptionWebView;
	private TextInputLayout loginInputLayout;
	private TextInputLayout passwordInputLayout;
	private ProgressDialog progressDialog;
	/**
	 * Static like skippable: newInstance writes these at once, and onCreate restores them from the
	 * arguments bundle when the fragment is recreated.
	 */
	private static long eventId;
	private static boolean newLogin;
	private static String autoLoginProvider;
	/**
	 * First row of the event's AuthLogin table, loaded in onCreateView; when the table is empty it
	 * stays null and labels fall back to empty text.
	 */
	private AuthLogin authLogin;
	/**
	 * Kept so completeLogin can dismiss the LinkedIn dialog once a linkedin login finishes.
	 */
	private LinkedInWebView linkedInWebView;
	AlertDialog.Builder alertDialogBuilder;
	AlertDialog alertDialog;

	/**
	 * Writes the values both to the static fields, for immediate use, and to the arguments bundle
	 * under the profileLogin keys that onCreate reads back after the system recreates the
	 * fragment.
	 */
	public static ProfileLoginFragment newInstance(int someInt, String someTitle, boolean skippable, long eventId, String autoLoginProvider) {
		final ProfileLoginFragment fragment = new ProfileLoginFragment();
		ProfileLoginFragment.autoLoginProvider = autoLoginProvider;
		ProfileLoginFragment.skippable = skippable;
		ProfileLoginFragment.eventId = eventId;
		final Bundle args = new Bundle();
		args.putInt("someInt", someInt);
		args.putString("someTitle", someTitle);
		args.putBoolean("profileLoginSkippable", skippable);
		args.putLong("profileLoginEventId", eventId);
		args.putString("profileLoginAutoLoginProvider", autoLoginProvider);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected ModuleSource createModel() {
		return getProfileModule();
	}

	@Override
	protected HeaderStyle createThemeSettings() {
		return getHeaderStyle();
	}

	protected AuthProfileHeaderStyle getHeaderStyle() {
		return AuthProfileHeaderStyle.getInstance();
	}

	protected ProfileModule getProfileModule() {
		return ProfileModule.getInstance(getEventId());
	}

	@Override
	public int getLayoutResId() {
		// onCreateView inflates and assembles its own layout, so no resource id is supplied here.
		return 0;
	}

	@Override
	public void onAccountReady(Account account) {
		newLogin = true;
		completeLogin();
	}

	@Override
	public void onAccountError() {
		// Both failure paths close the progress dialog opened in submitNativeLogin and re-enable
		// the connect button that its click handler disabled, so the user can submit again.
		progressDialog.dismiss();
		setLoginEnabled(true);
		Toast.makeText(getActivity(), "ERROR", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancelled() {
		progressDialog.dismiss();
		setLoginEnabled(true);
		Toast.makeText(getActivity(), "CANCELLED", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// The statics are restored only when the event id key is present, so a fragment created
		// without these arguments keeps whatever values the statics already hold.
		if (args != null && args.containsKey("profileLoginEventId")) {
			eventId = args.getLong("profileLoginEventId");
			skippable = args.getBoolean("profileLoginSkippable");
			autoLoginProvider = args.getString("profileLoginAutoLoginProvider");
		}
		// Adjust-resize lets the window shrink above the soft keyboard so the form fields stay
		// reachable.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * The native form is inflated only when the module has a native connector; otherwise its
	 * fields stay null, and the null checks in onCreateView and applyColors skip them. The guest
	 * button is added in both cases.
	 */
	private void addSignInForm(LayoutInflater inflater, ViewGroup layout) {
		if (ProfileModule.getInstance(eventId).hasNativeConnector()) {
				layout.addView(inflater.inflate(R.layout.profile_login_signin_native_form, ((ViewGroup) layout.findViewById(R.id.signin_native_form))));

				// The lookups search the whole layout after the form has been added, so they find
				// the newly inflated views.
				connectButton = (Button) layout.findViewById(R.id.profile_connect_btn);
				loginInputLayout = (TextInputLayout) layout.findViewById(R.id.input_layout_login);
				passwordInputLayout = (TextInputLayout) layout.findViewById(R.id.input_layout_password);
				loginEditText = (AppCompatEditText) layout.findViewById(R.id.profile_signin_login_editText);
				passwordEditText = (AppCompatEditText) layout.findViewById(R.id.profile_signin_password_editText);
				lostPasswordTextView = (TextView) layout.findViewById(R.id.profile_lost_password_textview);

		}
		if (lostPasswordTextView != null) {
			if (ProfileModule.getInstance(eventId).hasForgotPwdLabel()) {
				lostPasswordTextView.setVisibility(View.VISIBLE);
				// Uses the configured label when AuthLogin provides one, otherwise a fixed English
				// fallback.
				if (!TextUtils.isEmpty(authLogin.getForgotPwdLabel())) {
					lostPasswordTextView.setText(authLogin.getForgotPwdLabel());
				} else {
					lostPasswordTextView.setText("Forgotten password?");
				}
				lostPasswordTextView.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						String lostPasswordUrl = null;
						// A native forgot-password flow leaves the URL null, which makes
						// showLostPasswordPage open the in-app password fragment instead of a web
						// page.
						if (!ProfileModule.getInstance(eventId).isForgotPwdNative()) {
							lostPasswordUrl = ProfileModule.getInstance(eventId).getForgotPwdUrl();
						}
						showLostPasswordPage(lostPasswordUrl);
					}
				});
			}
		}
		addGuestButton(inflater, layout);
	}

	private void addProviderList(LayoutInflater inflater, ViewGroup layout) {
		providerList.setAdapter(new SocialLoginAdapter(getActivity()));
		// Removing the divider here is paired with the 5 dp divider height onCreateView sets after
		// measuring.
		providerList.setDivider(null);
		layout.addView(providerList);
	}

	private void addOrDivider(LayoutInflater inflater, ViewGroup layout) {
		// The divider appears only between a native form and at least one other connector: a
		// native connector with two connectors in total gives 2 > 1 and shows it, while a
		// native-only setup (count 1) or one without a native connector shows none.
		if (ProfileModule.getInstance(eventId).hasNativeConnector() && ProfileModule.getInstance(eventId).getLoginConnectors().size() > 1) {
			View separatorView = inflater.inflate(R.layout.profile_sign_in_or_divider, ((ViewGroup) layout.findViewById(R.id.profile_sign_in_or_divider)));
			TextView separatorTextView = (TextView) separatorView.findViewById(R.id.tvText);
			separatorTextView.setAllCaps(true);
			View separatorLeft = separatorView.findViewById(R.id.profile_or_divider_left);
			View separatorRight = separatorView.findViewById(R.id.profile_or_divider_right);

			separatorTextView.setTextColor(getResources().getColor(R.color.ge_profile_text_input_form_color_placeholder_reference));
			separatorLeft.setBackgroundColor(getResources().getColor(R.color.ge_profile_text_input_form_color_placeholder_reference));
			separatorRight.setBackgroundColor(getResources().getColor(R.color.ge_profile_text_input_form_color_placeholder_reference));

			layout.addView(separatorView);
		}
	}

	private void addGuestButton(LayoutInflater inflater, ViewGroup layout) {
		// Created in code only when the module allows guests and the screen may be skipped; its
		// text, visibility and click handler are set later in onCreateView and applyColors styles
		// it. With spacing of 10 dp the top margin is 20 dp and the bottom margin 10 dp, both
		// converted to pixels.
		if (ProfileModule.getInstance(eventId).isGuest() && skippable) {
			guestButton = new Button(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			int spacing = DisplayUtils.dpToPx(10);
			params.setMargins(0, spacing * 2, 0, spacing);
			guestButton.setLayoutParams(params);
			layout.addView(guestButton);
		}
	}

	/**
	 * Sizes the list so every row is shown at once: each row is measured with an unspecified
	 * height, the heights are summed, and one divider height per gap between rows is added. A list
	 * without an adapter is left unchanged.
	 */
	public static void measureListView(ListView listView) {

		ListAdapter listAdapter = listView.getAdapter();

		if(listAdapter != null) {
			int totalHeight = 0;
			final int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
			View listItem = null;

			for(int i = 0; i < listAdapter.getCount(); i++) {
				// Passes the previous row view back as convertView so an adapter that recycles can
				// reuse one view for every measurement.
				listItem = listAdapter.getView(i, listItem, listView);
				// Only the first row gets explicit layout params; later rows, when the adapter
				// recycles, are the same view and already carry them.
				if(i == 0)
					listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
				listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Example: three rows of 48 px with a 5 px divider give 144 + 2 × 5 = 154 px; one row
			// adds no divider, since the gap count is zero.
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	/**
	 * Loads AuthLogin, inflates the outer layout and fills the constructor container, then wires
	 * labels, fonts, listeners and colors. Views that were not built stay null, and every later
	 * step checks for that.
	 */
	@Override public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		progressDialog = new ProgressDialogBuilder(getActivity()).createDialog();

		// Reads from the session of the static eventId, and only the first AuthLogin row is used.
		List<AuthLogin> authLogins = Application.getInstance().getSession(eventId).getAuthLoginDao().loadAll();
		if (!CollectionUtils.isEmpty(authLogins)) {
			authLogin = authLogins.get(0);
		}
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.profile_login_signin_fragment, container, false);

		descriptionWebView = (WebView) layout.findViewById(R.id.profile_signin_description_textview);

		LinearLayout signInConstructor  = (LinearLayout) layout.findViewById(R.id.linear_layout_sign_in_constructor);

		providerList = new ListView(getActivity());

		// A native first connector gives form, divider, provider list; otherwise the order is
		// provider list, divider, form. addOrDivider decides on its own whether the divider is
		// shown.
		if (ProfileModule.getInstance(eventId).isFirstConnectorNative()){
			addSignInForm(inflater, signInConstructor);
			addOrDivider(inflater, signInConstructor);
			addProviderList(inflater, signInConstructor);
		}
		else {
			addProviderList(inflater, signInConstructor);
			addOrDivider(inflater, signInConstructor);
			addSignInForm(inflater, signInConstructor);
		}
		measureListView(providerList);
		providerList.setDividerHeight(DisplayUtils.dpToPx(5));


		// The description is shown only when the layout contains the view and AuthLogin has a
		// non-empty description; the HTML is wrapped in a minimal page with a fixed-scale viewport
		// and loaded with a null base URL.
		if (descriptionWebView != null && authLogin != null && !TextUtils.isEmpty(authLogin.getDescription())) {
			descriptionWebView.setVisibility(View.VISIBLE);

			descriptionWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			descriptionWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

			String data = "<html><meta name='viewport' content='width=device-width, minimum-scale=1, maximum-scale=1' /><header><body>" + authLogin
					.getDescription() + "<body></html>";

			descriptionWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

			descriptionWebView.setWebViewClient(new SslWarningClient(getActivity()) {

				@Override
				public void onFormResubmission(WebView view, Message dontResend, Message resend) {
					// Resends the POST data when a page is reloaded after a form submission.
					resend.sendToTarget();
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// mailto links are handed to an external app through ACTION_VIEW with the
					// package name as the Browser application id; every other link loads in the
					// same WebView. Returning true stops the WebView's own handling in both cases.
					// With no mail app, startActivity throws and the error is only logged.
					if (url.contains("mailto:")) {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						i.putExtra(Browser.EXTRA_APPLICATION_ID, ProfileLoginFragment.this.getActivity().getApplicationContext().getPackageName());
						try {
							startActivity(i);
						} catch (Exception exception) {
							timber.log.Timber.d("User has no application to send email", exception);
						}
					}
					else
						view.loadUrl(url);

					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					// Hides the view while a page loads and shows it again when loading finishes,
					// so a half-rendered page is not visible.
					super.onPageStarted(view, url, favicon);
					descriptionWebView.setVisibility(View.GONE);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					descriptionWebView.setVisibility(View.VISIBLE);
				}
			});
		}
		else if (descriptionWebView != null) {
			descriptionWebView.setVisibility(View.GONE);
		}

		if (passwordEditText != null) {
			passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// The Enter key or the Done action acts like pressing the connect button and
					// runs the same disable-and-submit path; returning false lets the editor's
					// default handling go on.
					if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
						connectButton.performClick();
					}
					return false;
				}
			});
		}

		if (connectButton != null) {
			connectButton.setText(authLogin != null ? authLogin.getSubmitLabel() : "");
			connectButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// Disables the button before submitting so repeated taps cannot start a second
					// login; onAccountError, onCancelled, showSignInError and
					// onEvent(EmptySetting) re-enable it.
					setLoginEnabled(false);
					submitNativeLogin();
				}
			});
		}
		if (loginEditText != null && loginInputLayout != null) {
			loginInputLayout.setHint(authLogin != null ? authLogin.getLoginLabel() : "");
		}
		if (passwordEditText != null && passwordInputLayout != null) {
			passwordInputLayout.setHint(authLogin != null ? authLogin.getPwdLabel() : "");
			Typeface typeface = null;

			try {
				// Reads the design records of Application's current event id and, when they name a
				// default font, loads it from assets. am.open throws IOException for a missing
				// file before createFromAsset runs; any exception leaves typeface null and is
				// printed.
				DaoSession session = Application.getInstance().getSession(Application
						.getInstance()
						.getCurrentEventId());

				Design design = session.getDesignDao().queryBuilder().unique();
				MenuTemplate tpl = session.getMenuTemplateDao().queryBuilder().unique();
				AuthDesignProfile module = session.getAuthDesignProfileDao().queryBuilder().unique();

				DesignConfig designConfig = new DesignConfig(design, tpl, module);
				if (designConfig.getDefaultFont() != null) {
					AssetManager am = Application.getInstance().getResources().getAssets();
					am.open(designConfig.getDefaultFont());
					typeface = Typeface.createFromAsset(Application.getInstance().getAssets(), designConfig.getDefaultFont());
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			passwordEditText.setTypeface(typeface);
			passwordInputLayout.setTypeface(typeface);
		}

		if (guestButton != null) {
			if (skippable && ProfileModule.getInstance(getEventId()).isGuest()) {
				guestButton.setText(authLogin != null ? authLogin.getGuestLabel() : "");
				guestButton.setVisibility(View.VISIBLE);
				guestButton.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						// Finishes the current activity first, then starts SplashActivity with the
						// skipped extra set to true.
						Intent intent = new Intent(getActivity(), SplashActivity.class);
						intent.putExtra("skipped", true);
						getActivity().finish();
						startActivity(intent);
					}
				});
			}
		}
		applyColors();

		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// An auto-login provider passed to newInstance starts that provider's flow as soon as the
		// view exists; unknown names and empty values do nothing.
		if (!TextUtils.isEmpty(autoLoginProvider)) {
			switch (autoLoginProvider) {
				case "gmail":
					startGoogleLogin();
					break;
				case "facebook":
					startFacebookLogin();
					break;
				case "linkedin":
					startLinkedInLogin();
					break;
			}
		}
	}

	/**
	 * Asks for an ID token for the server client id plus the email, and launches the sign-in
	 * screen with request code 9001, whose result onActivityResult hands to
	 * handleGoogleSignInResult.
	 */
	private void startGoogleLogin() {
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(getString(R.string.server_client_id))
				.requestEmail()
				.build();

		if (googleApiClient != null) {
			// An activity accepts only one auto-managed client per client id, so the previous one
			// is released before a new one is registered.
			googleApiClient.stopAutoManage(getActivity());
		}

		googleApiClient = new GoogleApiClient.Builder(getActivity())
				.enableAutoManage(getActivity(), this)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.addScope(new Scope("profile"))
				.addScope(new Scope("email"))
				.build();

		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
		startActivityForResult(signInIntent, 9001);
	}

	@Override public void onClick(View v) {
	}

	@Override public void onConnectionFailed(ConnectionResult connectionResult) {
		timber.log.Timber.e("Not working well");
	}

	/**
	 * Dispatches by request code: 100 completes or cancels the login like the account callbacks,
	 * 9001 is the Google sign-in screen, and 666 is the consent screen launched when
	 * GoogleAuthUtil needs user permission, after which the token request is retried. Any other
	 * code goes to the Facebook callback manager, but only while loginMethod is facebook;
	 * callbackManager exists only after startFacebookLogin.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				newLogin = true;
				completeLogin();
			} else {
				onCancelled();
			}
		}
		else if (requestCode == 9001) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			handleGoogleSignInResult(result);
		}
		else if (requestCode == 666) {
			// GoogleAuthUtil.getToken blocks on the network and must not run on the main thread,
			// so the retry runs in an AsyncTask.
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					requestGoogleToken();
					return null;
				}
			}.execute();
		}
		else if (loginMethod.equals("facebook")) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Creates a fresh callback manager, registers a callback, then requests read permissions with
	 * this fragment as caller so the result returns through onActivityResult. Cancel and error are
	 * only logged and leave the connect button as it is.
	 */
	private void startFacebookLogin() {
		List<String> permissions = Arrays.asList("public_profile", "email", "user_about_me");
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				handleLoginResult(loginResult);
			}
			@Override
			public void onCancel() {
				timber.log.Timber.e("dd", "facebook login canceled");
			}
			@Override
			public void onError(FacebookException e) {
				timber.log.Timber.e("dd", "facebook login failed error");
			}

			public void handleLoginResult(final LoginResult loginResult) {
				// Runs a Graph me request for id, name, email, gender and birthday asynchronously;
				// on completion the Facebook access token is wrapped as access_token JSON and the
				// profile sign-in starts with loginMethod, while the Graph response is only
				// logged.
				GraphRequest request = GraphRequest.newMeRequest(
						loginResult.getAccessToken(),
						new GraphRequest.GraphJSONObjectCallback() {
							@Override
							public void onCompleted(JSONObject object, GraphResponse response) {
								String accessToken = loginResult.getAccessToken().getToken();
								accessTokenJson = "{\"access_token\":\"" + accessToken + "\"}";
								try {
									SignInUpService.startProfileSignIn(getActivity(), getEventId(), null, null, loginMethod, accessTokenJson);
								} catch (Exception ex) {
								}
								timber.log.Timber.v("LoginActivity", response.toString());
							}
						});
				Bundle parameters = new Bundle();
				parameters.putString("fields", "id,name,email,gender, birthday");
				request.setParameters(parameters);
				request.executeAsync();
			}
		});
		LoginManager.getInstance().logInWithReadPermissions(this, permissions);
	}

	/**
	 * Shows the LinkedIn authorization page in a WebView inside a dialog with a Cancel button. The
	 * hidden EditText makes the dialog's content count as text-editable, so the dialog lets the
	 * soft keyboard appear for the page's form fields.
	 */
	private void startLinkedInLogin() {
		linkedInWebView = new LinkedInWebView(getContext());
		LinearLayout parent = new LinearLayout(getContext());

		EditText editText = new EditText(getContext());
		editText.setVisibility(View.GONE);

		parent.setOrientation(LinearLayout.VERTICAL);
		parent.addView(linkedInWebView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		parent.addView(editText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		alertDialogBuilder = new AlertDialog.Builder(getContext());
		alertDialogBuilder.setView(parent);
		alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		alertDialog = alertDialogBuilder.show();

		linkedInWebView.configure();

		linkedInWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// The redirect back from LinkedIn carries the state and the authorization code
				if (url.startsWith("https://api.events.example/v1.1/linkedin/auth")) {
					Uri uri = Uri.parse(url);
					String stateToken = uri.getQueryParameter("state");
					// The state query parameter must equal the value linkedInWebView generated;
					// otherwise the redirect is only logged and no code is exchanged.
					if (stateToken == null || !stateToken.equals(linkedInWebView.getState())) {
						timber.log.Timber.e("Authorize", "State token doesn't match");
					} else {
						String authorizationToken = uri.getQueryParameter("code");
						if (authorizationToken == null) {
							timber.log.Timber.i("Authorize", "The user doesn't allow authorization.");
						} else {
							String accessTokenUrl = LinkedInWebView.getAccessTokenUrl(authorizationToken);
							// The authorization code is exchanged off the main thread by
							// AccessTokenTask using the URL built from it.
							new AccessTokenTask().execute(accessTokenUrl);
						}
					}
				} else {
					// Every navigation other than the redirect stays inside the same WebView.
					linkedInWebView.loadUrl(url);
				}

				// Return true to prevent Webview from loading url
				return true;
			}
		});
		String auth_url = linkedInWebView.getAuthUrl();
		// With no authorization URL nothing is loaded and the dialog stays blank.
		if (!TextUtils.isEmpty(auth_url)) {
			linkedInWebView.loadUrl(auth_url);
		}

	}

	/**
	 * A non-empty URL opens in a generic web link fragment, used as both arguments; null or empty
	 * opens the native lost-password fragment, passing skippable on. Both go through
	 * GEMainActivity.addFragment, so the host activity must be a GEMainActivity.
	 */
	private void showLostPasswordPage(String url) {
		if(!TextUtils.isEmpty(url)) {
			GenericWebLinkFragment genericWebLinkFragment = GenericWebLinkFragment.newInstance(url,url);
			((GEMainActivity) getActivity()).addFragment(genericWebLinkFragment, "profile_lost_password_url");
		}
		else {
			ProfileLostPasswordFragment profilePasswordFragment = ProfileLostPasswordFragment.newInstance(skippable);
			((GEMainActivity) getActivity()).addFragment(profilePasswordFragment, "profile_lost_password_native");
		}
	}

	/**
	 * Styles only the views that were built, using the profile color resources.
	 */
	private void applyColors() {
		if (connectButton != null) {
			connectButton.setBackgroundColor(getResources().getColor(R.color.ge_profile_button_form_color_reference));
			connectButton.setTextColor(getResources().getColor(R.color.ge_profile_text_button_form_color_reference));
		}
		if (loginEditText != null) {
			loginEditText.setTextColor(getResources().getColor(R.color.ge_profile_text_input_form_color_reference));
			removeCursorDrawable(loginEditText);
		}
		if (passwordEditText != null) {
			passwordEditText.setTextColor(getResources().getColor(R.color.ge_profile_text_input_form_color_reference));
			removeCursorDrawable(passwordEditText);
		}
		if (guestButton != null) {
			guestButton.setBackgroundColor(getResources().getColor(R.color.ge_profile_background_button_content_reference));
			guestButton.setTextColor(getResources().getColor(R.color.ge_profile_text_button_content_reference));
		}
	}

	private void removeCursorDrawable(EditText editText) {
		try {
			// Sets TextView's private mCursorDrawableRes field to 0 by reflection, which makes the
			// cursor draw in the text color instead of a drawable. Where the field is missing or
			// inaccessible the exception is only logged and the default cursor stays.
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(editText, 0);
		} catch (Exception e) {
			timber.log.Timber.e(e.getMessage(), e);
		}
	}

	/**
	 * Shows a non-cancelable progress dialog that stays until a callback or error event dismisses
	 * it, then calls ProfileAccountHelper with this fragment as both caller and callback. Only the
	 * login is trimmed; the password is sent exactly as typed.
	 */
	private void submitNativeLogin() {
		progressDialog.setMessage(getString(R.string.connecting));
		progressDialog.setCancelable(false);
		progressDialog.show();
		ProfileAccountHelper.getOrCreateAccount(this, getActivity(),
				ModuleSource.getAuthOptions(getEventId(), getEventId() ), this,
				loginEditText.getText().toString().trim(), passwordEditText.getText().toString(), loginMethod, accessTokenJson);
	}

	private void requestGoogleToken() {
		// Example shape of the result: "oauth2: profile " followed by the four scope URLs, each
		// separated by one space.
		String scopesStr = "oauth2: profile " + profileScope + " " + addressesScope + " " + emailsScope + " " + phoneScope;

		try {
			// Runs on a background thread, since both callers use an AsyncTask; loginMethod
			// becomes gmail only after a token is obtained.
			String authToken = GoogleAuthUtil.getToken(getActivity().getApplicationContext(), googleEmail, scopesStr);
			loginMethod = "gmail";
			accessTokenJson = "{\"access_token\":\"" + authToken + "\"}";
		} catch (UserRecoverableAuthException e) {
			// Consent is needed: the returned intent is launched with request code 666, and
			// onActivityResult calls this method again afterwards.
			startActivityForResult(e.getIntent(), 666);
			return;
		} catch (Exception e) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
			return;
		}
		try {
			SignInUpService.startProfileSignIn(getActivity(), getEventId(), null, null, loginMethod, accessTokenJson);
		} catch (Exception ex) {
		}
	}

	private void handleGoogleSignInResult(GoogleSignInResult result) {

		// Only a successful result goes on; a failed or cancelled sign-in does nothing here. If no
		// account came back, googleEmail keeps its previous value and the token request still
		// runs.
		if (result.isSuccess()) {
			GoogleSignInAccount acct = result.getSignInAccount();
			if (acct != null) {
				googleEmail = acct.getEmail();
			}

			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					requestGoogleToken();
					return null;
				}
			}.execute();
		}
	}

	/**
	 * Ends the provider session after the server profile has been fetched: gmail signs out and
	 * revokes access through googleApiClient, facebook logs out of LoginManager, and other methods
	 * need nothing. Called from completeLogin's background thread.
	 */
	private void signOutProviders() {
		switch (loginMethod) {
			case "gmail":
				Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
						new ResultCallback<Status>() {
							@Override
							public void onResult(Status result) {
							handleStatus(result);

							}


							public void handleStatus(Status status) {

							}
						});

				Auth.GoogleSignInApi.revokeAccess(googleApiClient).setResultCallback(new ResultCallback<Status>() {
					@Override
					public void onResult(Status result) {
						handleStatus(result);
					}

					public void handleStatus(Status status) {

					}
				});
				break;
			case  "facebook":
				LoginManager.getInstance().logOut();
				break;
		}
	}

	/**
	 * Resets the last-visit timestamp to 0, closes the LinkedIn dialog when that was the method,
	 * then on a background thread fetches event data, for a skippable non-guest event also
	 * re-parses the event and stores its version, downloads and parses the profile, and starts the
	 * notification refresh. onPostExecute then routes to the next screen or reports failure.
	 */
	private void completeLogin() {
		Application.getInstance().setLastMyVisitTimestamp(getEventId(), 0L);
		if (!TextUtils.isEmpty(loginMethod) && loginMethod.equals("linkedin") && alertDialogBuilder != null && alertDialog != null) {
			alertDialog.dismiss();
		}
		new AsyncTask<Void, Void, Boolean>() {
			@Override protected Boolean doInBackground(Void... params) {
				try {
					try {
						if (newLogin) {
							EventDataLoader.getInstance().fetchEventData(getEventId(), newLogin);
						} else {
							EventDataLoader.getInstance().fetchEventData(getEventId(), true);
						}
						if (skippable && !ProfileModule.getInstance(getEventId()).isGuest()) {
							int version = EventDataLoader.getInstance().fetchAndParseEvent(getEventId());
							Application.getInstance().setVersion(getEventId(), version);
						}
						// After parsing event infos, get profile data
						Response responseProfile = AuthClientFactory.getDefault().getProfile(getEventId());
						// A missing or empty body skips provider sign-out and parsing, but
						// notifications are still refreshed.
						if (responseProfile != null && (responseProfile.getBody().length() > 0)) {

							signOutProviders();

							LnsModuleMapper lnsModuleMapper = new LnsModuleMapper(responseProfile.getBody().length(), Application.getInstance().getSession(eventId), getEventId(), true);

							try {
								// Streams the top-level object: structure goes to parseStructure,
								// user to parseElement, and any other field's value is skipped
								// whole so its nested tokens are not read as top-level fields. The
								// opening brace has no name and passes through the empty-name
								// check. For {"structure":{...},"meta":[...],"user":{...}} the
								// meta array is skipped and the loop stops at the final closing
								// brace.
								JsonFactory factory = new ObjectMapper().getFactory();
								JsonParser jParser = factory.createParser(responseProfile.getBody().in());
								String fieldName;
								while (jParser.nextValue() != JsonToken.END_OBJECT) {
									fieldName = jParser.getCurrentName();
										if (!TextUtils.isEmpty(fieldName)) {
											if (fieldName.equals("structure")) {
												lnsModuleMapper.parseStructure(jParser, null);
											} else if (fieldName.equals("user")) {
												lnsModuleMapper.parseElement(jParser, null);
											} else {
												jParser.skipChildren();
											}
										}
									}
							}
							catch (Exception e) {
								timber.log.Timber.e("Error while parsing GetProfile response", e);
							}
						}

						/* On update les notifications */
						RefreshNotificationsService.start(getActivity(), getEventId(), true);
					} catch (RetrofitError retrofitError) {
						// Network errors are logged with their own message, then rethrown so the
						// outer handler turns them, like any other exception, into a false result.
						timber.log.Timber.w(retrofitError, "RequesterFactoryException lors du parsage à l'init");
						throw retrofitError;
					}
				} catch (Exception e) {
					timber.log.Timber.e("Error while parsing GetProfile response (trying to launch CheckUpdateService)", e);
					return false;
				}
				return true;
			}

			@Override protected void onPostExecute(Boolean success) {
				onLoginFinished(success);
			}

			// Runs on the main thread. Only a success while the fragment is still attached goes
			// on; otherwise an UpdateDetail with false flags is posted on the EventBus. The
			// progress dialog is dismissed in either case.
			protected void onLoginFinished(Boolean success) {
				super.onPostExecute(success);
				if (isAdded() && success) {
					try {
						Application.getInstance().startAttendeeDirectory(getActivity());
						LnsEntity lnsEntity = ProfileModule.getInstance(getEventId()).getProfileEntity();
						logUserInfo(lnsEntity);
						// For social logins, stores an account under the profile entity id
						// together with the event's access and refresh tokens; native logins skip
						// this step.
						if (!loginMethod.equals("native")) {
								ProfileAccountHelper.saveAccount(getActivity(), lnsEntity.getId(), "123", Application.getInstance().getAccessToken(getEventId()),
										Application.getInstance().getRefreshToken(getEventId()), getEventId());
							}

						// With photos enabled, a guest-capable or non-skippable flow pushes the
						// photo home fragment onto the current activity, while a skippable
						// non-guest flow restarts GEMainActivity in a new task and asks the app to
						// reload its design. Without photos, AuthLogin's profil flag opens the
						// user's profile details; otherwise home is reached with CLEAR_TOP and
						// SINGLE_TOP so an existing GEMainActivity is reused.
						if (ProfileModule.getInstance(getEventId()).isPhotoEnabled()) {
							ProfilePhotoHomeFragment profilePhotoHomeFragment = new ProfilePhotoHomeFragment();
							if (skippable) {
								if (ProfileModule.getInstance(getEventId()).isGuest()) {
									((GEMainActivity) getActivity()).addFragment(profilePhotoHomeFragment, "login");
								} else {
									// Restart the main activity in a new task on the photo home screen
									Intent startIntent = new Intent(Application.getInstance().getApplicationContext(), GEMainActivity.class);
									startIntent.setAction("key_dispatch_profile_photo_home");
									startIntent.putExtra("isPrelaunch", true);
									startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									Application.getInstance().setReloadDesign(true);

									getActivity().finish();
									startActivity(startIntent);
								}
							} else {
								((GEMainActivity) getActivity()).addFragment(profilePhotoHomeFragment, "login");
							}
						} else if (authLogin != null && authLogin.getProfil()) {
							Intent intent = new Intent(Application.getInstance().getApplicationContext(), GEMainActivity.class);
							intent.setAction("key_dispatch_profile");
							Bundle arg = LnsDetailsFactory.createArguments(lnsEntity);
							arg.putBoolean("key_dispatch_and_replace", true);
							intent.putExtras(arg);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(), GEMainActivity.class);
							intent.setAction("key_dispatch_home");
							intent.putExtra("key_dispatch_and_replace", true);
							intent.putExtra("key_event_id", getEventId());
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						}
					} catch (Exception e) {
						timber.log.Timber.e("Something was wrong when trying to display the profile", e);
					}
				} else {
					EventBus.getDefault().post(new UpdateDetail(getEventId(), false, null,
							false));
				}
				progressDialog.dismiss();
			}
		}.execute();
	}

	/**
	 * Tags crash reports with the profile id and a user name made by joining name and name2 with
	 * no separator, so "X" and "Y" give "XY"; empty parts are left out and a null entity sets
	 * nothing.
	 */
	private void logUserInfo(LnsEntity lnsEntity) {
		if (lnsEntity != null) {
			if (!TextUtils.isEmpty(lnsEntity.getId())) {
				com.crashlytics.android.Crashlytics.setUserIdentifier(lnsEntity.getId());
			}
			String username = "";
			if (!TextUtils.isEmpty(lnsEntity.getName())) {
				username = lnsEntity.getName();
			}
			if (!TextUtils.isEmpty(lnsEntity.getName2())) {
				username += lnsEntity.getName2();
			}
			com.crashlytics.android.Crashlytics.setUserName(username);
		}
	}

	/**
	 * EventBus delivers onEvent on the posting thread, which may be a background thread, so the
	 * work is posted to the UI thread: the button is re-enabled and the login retried.
	 */
	public void onEvent(EmptySetting event) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setLoginEnabled(true);
				retryLogin();
			}
		});
	}

	private void retryLogin() {
		// Native logins call the account helper again with the form's current text, using the
		// overload without the fragment argument; other methods go straight to completeLogin
		// without a new provider sign-in.
		if (loginMethod.equals("native")) {
			ProfileAccountHelper.getOrCreateAccount(getActivity(), ModuleSource.getAuthOptions(getEventId(), getEventId()), this,
					loginEditText.getText().toString().trim(), passwordEditText.getText().toString(), loginMethod, accessTokenJson);
		}
		else {
			completeLogin();
		}
	}

	public void onEvent(final SignInUpService.SignInErrorEvent event) {
		// An email_not_confirmed error opens the confirmation fragment with the login and
		// password, taken from the event when it carries both and otherwise from the form fields.
		// Other errors show the event's message as a toast and re-enable the button; both paths
		// close the progress dialog on the UI thread.
		if (!TextUtils.isEmpty(event.errorCode) && event.errorCode.equals("email_not_confirmed")) {
			final String emailAddress;
			final String password;
			if (!TextUtils.isEmpty(event.email) && !TextUtils.isEmpty(event.password)) {
				emailAddress = event.email;
				password = event.password;
			} else {
				emailAddress = loginEditText.getText().toString();
				password = passwordEditText.getText().toString();
			}
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ProfileConfirmationFragment profileConfirmationFragment = new ProfileConfirmationFragment();
					Bundle args = new Bundle();
					args.putString("login", emailAddress);
					args.putString("password", password);
					profileConfirmationFragment.setArguments(args);
					progressDialog.dismiss();
					((GEMainActivity) getActivity()).addFragment(profileConfirmationFragment, "profile_confirmation");
				}
			});
		} else {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.dismiss();
					showSignInError(event);
				}
			});
		}
	}

	private void setLoginEnabled(boolean enabled) {
		if (connectButton != null) {
			connectButton.setClickable(enabled);
			connectButton.setEnabled(enabled);
		}
	}

	private void showSignInError(final SignInUpService.SignInErrorEvent event) {
		// Posts to the UI thread itself, so it works from any calling thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getActivity(), event.message, Toast.LENGTH_SHORT).show();
				setLoginEnabled(true);
			}
		});
	}

	/**
	 * Main-thread EventBus handler for a finished LinkedIn authorization: a non-empty code
	 * switches loginMethod to linkedin and starts the profile sign-in with the code as
	 * access_token; an empty code is ignored.
	 */
	public void onEventMainThread(LinkedInConnectedEvent event) {
		if (event != null && !TextUtils.isEmpty(event.getCode())) {
			loginMethod = "linkedin";
			accessTokenJson = "{\"access_token\":\"" + event.getCode() + "\"}";
			try {
				SignInUpService.startProfileSignIn(getActivity(), getEventId(), null, null, loginMethod, accessTokenJson);
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public boolean isConnected() {
		return super.isConnected();
	}

	@Override
	public void onStop() {
		// Releases the auto-managed Google client when the fragment stops, so a later
		// startGoogleLogin can register a new one; a connected client is also disconnected.
		super.onStop();
		if (googleApiClient != null) {
			googleApiClient.stopAutoManage(getActivity());
			if (googleApiClient.isConnected()) {
				googleApiClient.disconnect();
			}
		}
	}

	@Override
	protected void setupActionBar() {
		super.setupActionBar();
		ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		// An ARGB value of 0x00000000 is fully transparent, so the screen's own background shows
		// behind the bar; a skippable login hides the bar entirely.
		bar.setBackgroundDrawable(new ColorDrawable(0x00000000));
		bar.setDefaultDisplayHomeAsUpEnabled(false);
		if (skippable) {
			bar.hide();
		}
	}

	@Override
	protected boolean hasThemeBackground() {
		return false;
	}

	public void onEvent(NamedSetting setting) {
		// Starts the flow named by the setting. Facebook and linkedin set loginMethod first, since
		// onActivityResult forwards to the Facebook callback manager only for facebook and
		// completeLogin dismisses the LinkedIn dialog only for linkedin; gmail gets its method
		// later in requestGoogleToken. Other names are ignored.
		switch (setting.getName()) {
			case "gmail":
				startGoogleLogin();
				break;
			case "facebook":
				loginMethod = "facebook";
				startFacebookLogin();
				break;
			case "linkedin":
				loginMethod = "linkedin";
				startLinkedInLogin();
				break;
		}
	}
}

/*
 * Runs sign-in, sign-up and code-confirmation requests off the main thread as an IntentService and
 * reports each outcome through the default EventBus. Callers use the static start methods, which
 * pack an event id, credentials or form data into an Intent carrying one of five actions, and
 * onHandleIntent dispatches on that action to one handler. Each handler first checks for a
 * high-speed network, then calls an auth client from AuthClientFactory, may store returned access
 * and refresh tokens through an account helper or the Application instance, and posts a success
 * event. Exceptions from the auth calls are mapped one by one to error events carrying a message
 * for the user.
 */
package com.alsadex.services;

import android.accounts.NetworkErrorException;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.alsadex.Application;
import com.alsadex.auth.AccountUtils;
import com.alsadex.auth.AuthClientFactory;
import com.alsadex.auth.GEAuthentDialog;
import com.alsadex.auth.LeadsAccountHelper;
import com.alsadex.auth.ProfileAccountHelper;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.setting.EmptySetting;
import com.alsadex.common.dto.setting.SettingGroup;
import com.alsadex.modules2.LeadsManager;
import de.greenrobot.event.EventBus;
import com.alsadex.exceptions.AlreadyUsedAccountException;
import com.alsadex.exceptions.CustomErrorException;
import com.alsadex.exceptions.EmailNotConfirmedException;
import com.alsadex.exceptions.ExpiredTokenException;
import com.alsadex.exceptions.LeadsAuthErrorException;
import com.alsadex.exceptions.LeadsDisabledException;
import com.alsadex.exceptions.LeadsLicenceUsedException;
import com.alsadex.exceptions.LeadsModeUnexistsException;
import com.alsadex.exceptions.LeadsServerErrorException;
import com.alsadex.exceptions.LockedAccountException;
import com.alsadex.exceptions.MissingTokenException;
import com.alsadex.exceptions.RequiredDataMissionException;
import com.alsadex.exceptions.WrongCredentialsException;
import com.alsadex.models.LeadsSettings;
import com.alsadex.utils.NetworkUtils;
import com.alsadex.utils.Preconditions;
import logging.core.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Every handler runs on the IntentService worker thread, so blocking network calls are made
 * directly and results leave only through EventBus posts.
 */
public class SignInUpService extends IntentService {

	/**
	 * Action strings that onHandleIntent compares against; each start method sets exactly one of
	 * them.
	 */
	private static final String ACTION_SIGN_IN = "action_sign_in";
	private static final String ACTION_PROFILE_SIGN_IN = "action_profile_sign_in";
	private static final String ACTION_SIGN_UP = "action_sign_up";
	private static final String ACTION_PROFILE_SIGN_UP = "action_profile_sign_up";
	private static final String ACTION_CONFIRM_CODE = "action_confirm_code";

	/**
	 * Extra keys written by the start methods and read back by the handlers, so a key changed on
	 * one side must change on the other.
	 */
	private static final String EXTRA_EVENT_ID = "extra_event_id";
	private static final String EXTRA_EMAIL = "extra_email";
	private static final String EXTRA_PASSWORD = "extra_password";
	private static final String EXTRA_CONNECTOR = "extra_connector";
	private static final String EXTRA_JSONPARAMS = "extra_jsonparams";
	private static final String EXTRA_FIRSTNAME = "extra_firstname";
	private static final String EXTRA_LASTNAME = "extra_lastname";
	private static final String EXTRA_STRUCTURE_ID = "extra_structure_id";
	private static final String EXTRA_STRUCTURE = "extra_structure";

	/**
	 * IntentService requires a no-argument constructor so the system can create the service; the
	 * class name only names the worker thread.
	 */
	public SignInUpService() {
		super(SignInUpService.class.getName());
	}

	/**
	 * Queues a plain email and password sign-in; handleSignIn picks the leads path or the profile
	 * path at run time from GEAuthentDialog, not from these arguments.
	 */
	public static void startSignIn(Context context, long eventId, String email, String password) {
		Intent intent = new Intent(context, SignInUpService.class);
		intent.setAction(ACTION_SIGN_IN);
		intent.putExtra(EXTRA_EVENT_ID, eventId);
		intent.putExtra(EXTRA_EMAIL, email);
		intent.putExtra(EXTRA_PASSWORD, password);
		context.startService(intent);
	}
	
	/**
	 * connector and jsonParams go straight to profileLogin; only connector "native" makes
	 * handleProfileSignIn save the account on the device.
	 */
	public static void startProfileSignIn(Context context, long eventId, String email, String password, String connector, String jsonParams) {
		Intent intent = new Intent(context, SignInUpService.class);
		intent.setAction(ACTION_PROFILE_SIGN_IN);
		intent.putExtra(EXTRA_EVENT_ID, eventId);
		intent.putExtra(EXTRA_EMAIL, email);
		intent.putExtra(EXTRA_PASSWORD, password);
		intent.putExtra(EXTRA_CONNECTOR, connector);
		intent.putExtra(EXTRA_JSONPARAMS, jsonParams);
		context.startService(intent);
	}

	/**
	 * On success handleSignUp saves the account through AccountUtils, but only when the response
	 * carries both tokens.
	 */
	public static void startSignUp(Context context, long eventId, String email, String password, String firstname, String lastname) {
		Intent intent = new Intent(context, SignInUpService.class);
		intent.setAction(ACTION_SIGN_UP);
		intent.putExtra(EXTRA_EVENT_ID, eventId);
		intent.putExtra(EXTRA_EMAIL, email);
		intent.putExtra(EXTRA_PASSWORD, password);
		intent.putExtra(EXTRA_FIRSTNAME, firstname);
		intent.putExtra(EXTRA_LASTNAME, lastname);
		context.startService(intent);
	}
	
	/**
	 * The form data travels as a Serializable HashMap inside a Bundle and is cast back to
	 * HashMap<String, String> in handleProfileSignUp, so the map type and its contents must stay
	 * serializable.
	 */
	public static void startProfileSignUp(Context context, long eventId, String structureId, HashMap<String, String> data) {
		Intent intent = new Intent(context, SignInUpService.class);
		intent.setAction(ACTION_PROFILE_SIGN_UP);
		intent.putExtra(EXTRA_EVENT_ID, eventId);
		intent.putExtra(EXTRA_STRUCTURE_ID, structureId);
		Bundle b = new Bundle();
		b.putSerializable(EXTRA_STRUCTURE, data);
		intent.putExtras(b);
		context.startService(intent);
	}
	
	/**
	 * Queues confirmation of a code followed by a profile login with the same email and password.
	 */
	public static void startConfirmCode(Context context, long eventId, String email, String password, String code) {
		Intent intent = new Intent(context, SignInUpService.class);
		intent.setAction(ACTION_CONFIRM_CODE);
		intent.putExtra(EXTRA_EVENT_ID, eventId);
		intent.putExtra(EXTRA_EMAIL, email);
		intent.putExtra(EXTRA_PASSWORD, password);
		// the confirmation code travels in the last name extra
		intent.putExtra(EXTRA_LASTNAME, code);
		context.startService(intent);
	}

	/**
	 * Requests are handled one at a time in arrival order. An unknown or null action is only
	 * logged, so no success or error event is posted and a listener waiting for a result hears
	 * nothing.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		final String action = intent.getAction();
		if (ACTION_SIGN_IN.equals(action)) {
			this.handleSignIn(intent);
		} else if (ACTION_PROFILE_SIGN_IN.equals(action)) {
			this.handleProfileSignIn(intent);
		} else if (ACTION_SIGN_UP.equals(action)) {
			this.handleSignUp(intent);
		} else if (ACTION_PROFILE_SIGN_UP.equals(action)) {
			this.handleProfileSignUp(intent);
		} else if (ACTION_CONFIRM_CODE.equals(action)) {
			this.handleConfirmCode(intent);
		} else {
			Logger.severe("Action %s not valid", action);
		}
	}

	/**
	 * Confirms the code, then signs in with the same email and password, keeps the returned
	 * tokens and posts a success event.
	 */
	private void handleConfirmCode(Intent intent) {
		final String key = intent.getStringExtra(EXTRA_LASTNAME);
		final String email = intent.getStringExtra(EXTRA_EMAIL);
		final String password = intent.getStringExtra(EXTRA_PASSWORD);
		// A missing event id extra reads as 0, which the precondition rejects before any network
		// use.
		final long eventId = intent.getLongExtra(EXTRA_EVENT_ID, 0);
		Preconditions.checkArgument(eventId != 0);

		// Offline, the error event carries the caller's event id, while every catch block below
		// posts event id 0.
		if (!NetworkUtils.isHighSpeedNetwork()) {
			EventBus.getDefault().post(new SignInErrorEvent(eventId, this.getString(R.string.err_no_connection)));
			return;
		}
		try {
			// If confirmation throws, profileLogin never runs and the matching catch posts the
			// error.
			AuthClientFactory.getDefault().confirmAuthent(eventId, email, password, key);
			
			// The tokens returned here are saved and kept in memory, as in handleProfileSignIn.
			final Map<String, Object> tokens = AuthClientFactory.getDefault().profileLogin(eventId, email, password, null, null);
			// Both tokens must be present for anything to be saved or cached; if either is
			// missing, the success event is still posted with nothing stored.
			if (tokens.containsKey("access_token") && tokens.containsKey("refresh_token")) {
				ProfileAccountHelper.saveAccount(this, email, password, tokens.get("access_token").toString(), tokens.get("refresh_token").toString(), eventId);
				Application.getInstance().setAccessToken(eventId, tokens.get("access_token").toString());
				Application.getInstance().setRefreshToken(eventId, tokens.get("refresh_token").toString());
			}
			EventBus.getDefault().post(new SignInSuccessEvent(eventId));
		} catch (NetworkErrorException ex) {
			Logger.warn(ex, "No network");
			// Failures here reuse the sign-up messages; wrong credentials and an unconfirmed email
			// are reported with fixed English text rather than string resources.
			EventBus.getDefault().post(new SignInErrorEvent(0, this.getString(R.string.err_no_connection)));

		} catch (ExpiredTokenException e) {
			Logger.warn(e, "Expired Token on Sign Up");
			EventBus.getDefault().post(new SignInErrorEvent(0, this.getString(R.string.error_unknown_try_later)));

		} catch (WrongCredentialsException e) {
			Logger.warn(e, "Wrong credentials");
			EventBus.getDefault().post(new SignInErrorEvent(0, "Wrong credentials"));

		} catch (MissingTokenException e) {
			Logger.error(e, "Missing token in Sign Up. Wat?");
			EventBus.getDefault().post(new SignInErrorEvent(0, this.getString(R.string.error_unknown_try_later)));

		} catch (EmailNotConfirmedException e) {
			Logger.warn(e, "EmailNotConfirmedException");
			EventBus.getDefault().post(new SignInErrorEvent(0, "Email now needs to be confirmed"));

		} catch (Exception e) {
			Logger.error(e, "Error on Confirmation Code");
			EventBus.getDefault().post(new SignInErrorEvent(0, this.getString(R.string.error_unknown_try_later)));
		}
	}

	/**
	 * Creates an account and, when the response carries both tokens, saves email, password and
	 * tokens through AccountUtils; unlike handleConfirmCode it does not put the tokens into the
	 * Application instance.
	 */
	private void handleSignUp(Intent intent) {
		final String email = intent.getStringExtra(EXTRA_EMAIL);
		final String password = intent.getStringExtra(EXTRA_PASSWORD);
		final String firstname = intent.getStringExtra(EXTRA_FIRSTNAME);
		final String lastname = intent.getStringExtra(EXTRA_LASTNAME);
		final long eventId = intent.getLongExtra(EXTRA_EVENT_ID, 0);
		// Same guard as handleConfirmCode: an absent event id reads as 0 and is rejected.
		Preconditions.checkArgument(eventId != 0);

		if (!NetworkUtils.isHighSpeedNetwork()) {
			EventBus.getDefault().post(new SignInErrorEvent(eventId, this.getString(R.string.err_no_connection)));
			return;
		}
		try {
			final Map<String, Object> tokens = AuthClientFactory.getDefault().signUp(eventId, email, password, firstname, lastname);
			if (tokens.containsKey("access_token") && tokens.containsKey("refresh_token")) {
				AccountUtils.saveAccount(this, email, password, tokens.get("access_token").toString(), tokens.get("refresh_token").toString(), eventId);
			}
			
			// Success is posted even when the response lacked one of the tokens and nothing was
			// saved.
			EventBus.getDefault().post(new SignInSuccessEvent(eventId));
		} catch (NetworkErrorException ex) {
			Logger.warn(ex, "No network");
			EventBus.getDefault().post(new SignInErrorEvent(0, this.getString(R.string.err_no_connection)));

		} catch (ExpiredTokenException e) {
			Logger.warn(e, "Expired Token on Sign Up");
			EventBus.getDefault().post(new SignInErrorEvent(0, this.getString(R.string.error_unknown_try_later)));

		} catch (WrongCredentialsException e) {
			Logger.warn(e, "Wrong credentials");
			EventBus.getDefault().post(new SignInErrorEvent(0, "Wrong credentials"));

		} catch (MissingTokenException e) {
			Logger.error(e, "Missing token in Sign Up. Wat?");
			EventBus.getDefault().post(new SignInErrorEvent(0, this.getString(R.string.error_unknown_try_later)));

		} catch (EmailNotConfirmedException e) {
			Logger.warn(e, "EmailNotConfirmedException");
			EventBus.getDefault().post(new SignInErrorEvent(0, "Email now needs to be confirmed"));

		} catch (Exception e) {
			Logger.error(e, "Error on Sign Up");
			EventBus.getDefault().post(new SignInErrorEvent(0, this.getString(R.string.error_unknown_try_later)));
		}
	}
	
	/**
	 * Sends the structure id and form data to signUpProfile; no tokens are read or saved, and
	 * success is reported as a ProfileSignUpSuccessEvent rather than a SignInSuccessEvent. Unlike
	 * handleSignUp it makes no check that the event id is nonzero.
	 */
	private void handleProfileSignUp(Intent intent) {
		final String structure = intent.getStringExtra(EXTRA_STRUCTURE_ID);
		// Unchecked cast; when the extra is absent getSerializableExtra returns null and that null
		// is passed on to signUpProfile.
		HashMap<String, String> data = (HashMap<String, String>) intent.getSerializableExtra(EXTRA_STRUCTURE);
		final long eventId = intent.getLongExtra(EXTRA_EVENT_ID, 0);
		
		if (!NetworkUtils.isHighSpeedNetwork()) {
			EventBus.getDefault().post(new SignInErrorEvent(eventId, this.getString(R.string.err_no_connection)));
			return;
		}
		try {
			AuthClientFactory.getDefault().signUpProfile(eventId, structure, data);
			EventBus.getDefault().post(new ProfileSignUpSuccessEvent(eventId));
			
		} catch (NetworkErrorException ex) {
			Logger.warn(ex, "No network");
			EventBus.getDefault().post(new SignInErrorEvent(0, this.getString(R.string.err_no_connection)));

		} catch (ExpiredTokenException e) {
			Logger.warn(e, "Expired Token on Sign Up");
			EventBus.getDefault().post(new SignInErrorEvent(0, this.getString(R.string.error_unknown_try_later)));

		} catch (WrongCredentialsException e) {
			Logger.warn(e, "Wrong credentials");
			EventBus.getDefault().post(new SignInErrorEvent(0, "Wrong credentials"));

		} catch (MissingTokenException e) {
			Logger.error(e, "Missing token in Sign Up. Wat?");
			EventBus.getDefault().post(new SignInErrorEvent(0, this.getString(R.string.error_unknown_try_later)));

		} catch (EmailNotConfirmedException e) {
			Logger.warn(e, "EmailNotConfirmedException");
			EventBus.getDefault().post(new SignInErrorEvent(0, "Email now needs to be confirmed"));
			
		} catch (AlreadyUsedAccountException e) {
			Logger.warn(e, "Already used account");
			EventBus.getDefault().post(new SignInErrorEvent(0, this.getString(R.string.login_already_used)));
			
		} catch (RequiredDataMissionException e) {
			Logger.warn(e, "Required data are missing");
			EventBus.getDefault().post(new RequiredDataEvent(0, e.getData()));

		} catch (Exception e) {
			Logger.error(e, "Error on Register");
			EventBus.getDefault().post(new SignInErrorEvent(0, this.getString(R.string.error_unknown_try_later)));
		}
	}

	/**
	 * Logs in through a connector. When both tokens come back they are always cached in the
	 * Application instance for this event, but the account with its password is written to the
	 * device only for connector "native".
	 */
	private void handleProfileSignIn(Intent intent) {
		final String email = intent.getStringExtra(EXTRA_EMAIL);
		final String password = intent.getStringExtra(EXTRA_PASSWORD);
		final String connector = intent.getStringExtra(EXTRA_CONNECTOR);
		final String jsonParams = intent.getStringExtra(EXTRA_JSONPARAMS);
		final long eventId = intent.getLongExtra(EXTRA_EVENT_ID, 0);

		// This handler alone reports the offline case with error_network_small; the others use
		// err_no_connection.
		if (!NetworkUtils.isHighSpeedNetwork()) {
			EventBus.getDefault().post(new SignInErrorEvent(eventId, this.getString(R.string.error_network_small)));
			return;
		}
		try {
			final Map<String, Object> tokens = AuthClientFactory.getDefault().profileLogin(eventId, email, password, connector, jsonParams);
			if (tokens.containsKey("access_token") && tokens.containsKey("refresh_token")) {
				// isEmpty guards the equals call against a null connector; a null, empty or any
				// other connector value skips saving but still caches the tokens below.
				if (!TextUtils.isEmpty(connector) && connector.equals("native")) {
					ProfileAccountHelper.saveAccount(this, email, password, tokens.get("access_token").toString(), tokens.get("refresh_token").toString(), eventId);
				}
				
				Application.getInstance().setAccessToken(eventId, tokens.get("access_token").toString());
				Application.getInstance().setRefreshToken(eventId, tokens.get("refresh_token").toString());
			}

			
			EventBus.getDefault().post(new SignInSuccessEvent(eventId));
		} catch (NetworkErrorException ex) {
			Logger.warn(ex, "No network");
			EventBus.getDefault().post(new SignInErrorEvent(0, this.getString(R.string.err_no_connection)));

		} catch (ExpiredTokenException e) {
			Logger.warn(e, "Expired Token on Sign In");
			EventBus.getDefault().post(new SignInErrorEvent(0, this.getString(R.string.error_unknown_try_later)));

		} catch (WrongCredentialsException e) {
			Logger.warn(e, "Wrong credentials");
			EventBus.getDefault().post(new SignInErrorEvent(0, this.getString(R.string.connection_failedlogin)));
			
		} catch (LockedAccountException e) {
          Logger.warn(e, "Locked account");
          EventBus.getDefault().post(new SignInErrorEvent(0, this.getString(R.string.account_is_locked)));

		} catch (MissingTokenException e) {
			Logger.error(e, "Missing token in Sign In. Wat?");
			EventBus.getDefault().post(new SignInErrorEvent(0, this.getString(R.string.error_unknown_try_later)));

		} catch (EmailNotConfirmedException e) {
			Logger.warn(e, "EmailNotConfirmedException");
			// The five-argument event hands back the email, the password and code
			// email_not_confirmed; every other handler posts only a message for this case.
			EventBus.getDefault().post(new SignInErrorEvent(0, "Email needs to be confirmed", "email_not_confirmed", email, password));

		} catch (Exception e) {
			Logger.error(e, "Exception in Sign In");
			EventBus.getDefault().post(new SignInErrorEvent(0, this.getString(R.string.error_unknown_try_later)));
		}
	}

	/**
	 * Chooses between two login paths by the value of GEAuthentDialog.getPendingEmail(): "leads"
	 * builds a client for the event and the leads licence mode, anything else uses the default
	 * client. The Leads exceptions and CustomErrorException, whose own message is shown to the
	 * user, are caught only here.
	 */
	private void handleSignIn(Intent intent) {
		final String email = intent.getStringExtra(EXTRA_EMAIL);
		final String password = intent.getStringExtra(EXTRA_PASSWORD);
		final long eventId = intent.getLongExtra(EXTRA_EVENT_ID, 0);

		if (!NetworkUtils.isHighSpeedNetwork()) {
			EventBus.getDefault().post(new SignInErrorEvent(eventId, this.getString(R.string.err_no_connection)));
			return;
		}
		try {
			if (GEAuthentDialog.getPendingEmail().equals("leads")) {
				LeadsSettings setting = LeadsManager.getInstance().getLeadsSettings();
				// Licence mode is on only when settings exist and their mode is exactly "licence";
				// null settings or any other mode give false.
				boolean isLicenceMode2 = ((setting != null) && ("licence".equals(setting.getMode())));
				// This static field is set before the login call, so it keeps the new email even
				// when the login then throws.
				LeadsAccountHelper.emptyLabel = email;
				// The tokens returned on this path are discarded; the next line saves the leads
				// account with null tokens.
				AuthClientFactory.createClient(eventId, isLicenceMode2).profileLogin(eventId, email, password, null, null);
				LeadsAccountHelper.saveAccount(this, email, password, null, null, eventId);
			}
			else {	
				// Unlike handleProfileSignIn, this path never caches tokens in the Application
				// instance.
				final Map<String, Object> tokens = AuthClientFactory.getDefault().profileLogin(eventId, email, password, null, null);
	
				// The profile account is saved with null tokens before the token check, so it is
				// written even when the response lacks tokens.
				ProfileAccountHelper.saveAccount(this, email, password, null, null, eventId);
				

				// When both tokens are present they are saved a second time through AccountUtils,
				// next to the profile account saved above.
				if (tokens.containsKey("access_token") && tokens.containsKey("refresh_token")) {
					AccountUtils.saveAccount(this, email, password, tokens.get("access_token").toString(), tokens.get("refresh_token").toString(), eventId);	
				}
			}
			// Both paths reach this same success event only if neither login nor save threw.
			EventBus.getDefault().post(new SignInSuccessEvent(eventId));

		} catch (NetworkErrorException ex) {
			Logger.warn(ex, "No network");
			EventBus.getDefault().post(new SignInErrorEvent(0, this.getString(R.string.err_no_connection)));

		} catch (ExpiredTokenException e) {
			Logger.warn(e, "Expired Token on Sign In");
			EventBus.getDefault().post(new SignInErrorEvent(0, this.getString(R.string.error_unknown_try_later)));

		} catch (WrongCredentialsException e) {
			Logger.warn(e, "Wrong credentials");
			EventBus.getDefault().post(new SignInErrorEvent(0, "Wrong credentials"));
			
		} catch (MissingTokenException e) {
			Logger.error(e, "Missing token in Sign In. Wat?");
			EventBus.getDefault().post(new SignInErrorEvent(0, this.getString(R.string.error_unknown_try_later)));

		} catch (EmailNotConfirmedException e) {
			Logger.warn(e, "EmailNotConfirmedException");
			EventBus.getDefault().post(new SignInErrorEvent(0, "Email needs to be confirmed"));
            
		} catch (LeadsDisabledException e) {
         Logger.warn(e, "LeadsDisabledException");
         EventBus.getDefault().post(new SignInErrorEvent(0, this.getString(R.string.connection_failed)));
            
		} catch (LeadsServerErrorException e) {
         Logger.warn(e, "LeadsServerErrorException");
         EventBus.getDefault().post(new SignInErrorEvent(0, this.getString(R.string.connection_failed)));
         
		} catch (CustomErrorException e) {
		  Logger.warn(e, "Custom Message Exception Error");
			EventBus.getDefault().post(new SignInErrorEvent(0, e.getMessage()));
		  
		} catch (LeadsModeUnexistsException e) {
         Logger.warn(e, "LeadsModeUnexistsException");
         EventBus.getDefault().post(new SignInErrorEvent(0, this.getString(R.string.connection_failed)));
         
     } catch (LeadsLicenceUsedException e) {
         Logger.warn(e, "LeadsLicenceUsedException");
         EventBus.getDefault().post(new SignInErrorEvent(0, this.getString(R.string.licence_expired)));
         
     } catch (LeadsAuthErrorException e) {
       Logger.warn(e, "LeadsAuthErrorException");
       EventBus.getDefault().post(new SignInErrorEvent(0, this.getString(R.string.error_auth)));
         
		} catch (Exception e) {
			Logger.error(e, "Exception in Sign In");
			EventBus.getDefault().post(new SignInErrorEvent(0, this.getString(R.string.error_unknown_try_later)));
		}
	}

	/**
	 * Constructing this event posts an EmptySetting on the default bus first, so subscribers
	 * receive EmptySetting before the SignInSuccessEvent itself is posted.
	 */
	public static class SignInSuccessEvent {
		public long eventId;

		public SignInSuccessEvent(long eventId) {
			EventBus.getDefault().post(new EmptySetting());
			this.eventId = eventId;
		}
	}

	/**
	 * eventId holds the caller's id only for the offline case; errors raised by the auth calls
	 * carry 0. errorCode, email and password stay null unless the five-argument constructor is
	 * used.
	 */
	public static class SignInErrorEvent {
		public long eventId;
		public String message;
		public String errorCode;
		public String email;
		public String password;
		public SignInErrorEvent(long eventId, String message) {
			this.eventId = eventId;
			this.message = message;
		}
		/**
		 * Used only by handleProfileSignIn for an unconfirmed email, with errorCode
		 * "email_not_confirmed".
		 */
		public SignInErrorEvent(long eventId, String message, String errorCode, String email, String password) {
			this.eventId = eventId;
			this.message = message;
			this.errorCode = errorCode;
			this.email = email;
			this.password = password;
		}
	}
	
	/**
	 * As with SignInSuccessEvent, creating this event posts a SettingGroup to the bus before the
	 * event itself is posted.
	 */
	public static class ProfileSignUpSuccessEvent {
		public long eventId;

		public ProfileSignUpSuccessEvent(long eventId) {
			EventBus.getDefault().post(new SettingGroup());
			this.eventId = eventId;
		}
	}

	/**
	 * requiredData is the JsonNode from RequiredDataMissionException; handleProfileSignUp always
	 * creates it with event id 0.
	 */
	public static class RequiredDataEvent {
		public long eventId;
		public JsonNode requiredData;

		public RequiredDataEvent(long eventId, JsonNode requiredData) {
			// Constructing it posts a SettingGroup first, the same side effect
			// ProfileSignUpSuccessEvent has.
			EventBus.getDefault().post(new SettingGroup());
			this.eventId = eventId;
			this.requiredData = requiredData;
		}
	}
}

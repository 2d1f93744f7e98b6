/*
 * Shows an event's profile screen. It has a header with an avatar, a blurred backdrop, a title and
 * a description, a sign-in button for signed-out users, an optional locked-content banner, and
 * grids of status and menu entries. onCreateView reads the cached profile and the not-logged
 * record, binds the views and sets their first visibility and colors. onViewCreated then fills the
 * header from cache, starts a background refresh that re-runs updateHeader and posts UpdateDetail
 * events, and wires the grid and avatar clicks. Event-bus callbacks restart the refresh or rebuild
 * the menu, and menu taps dispatch by item type, mostly through intents aimed at GEMainActivity.
 */
package com.alsadex.modules.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.alsadex.Application;
import com.alsadex.auth.AuthClientFactory;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.setting.SettingPlaceholder;
import com.alsadex.common.dto.setting.SettingStub;
import com.alsadex.common.dto.update.UpdateDetail;
import com.alsadex.common.imageeffects.BlurTransformation;
import com.alsadex.common.imageeffects.ImageLoader;
import com.alsadex.common.ui.views.imageviews.ArrowImageView;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.HomeButtonDao;
import com.alsadex.loaders.UnreadCountEvent;
import com.alsadex.exceptions.ExpiredTokenException;
import com.alsadex.exceptions.InvalidTokenException;
import de.greenrobot.event.EventBus;
import com.alsadex.colors.AuthProfileHeaderStyle;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.modules2.VisitProvider;
import com.alsadex.mappers.leads.LnsModuleMapper;
import com.alsadex.models.AuthLoginConnectors;
import com.alsadex.models.AuthNotLogged;
import com.alsadex.models.HomeButton;
import com.alsadex.models.LnsEntity;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.lns.details.LnsDetailsFactory;
import com.alsadex.modules.preference.GEPreferencesActivity;
import com.alsadex.modules.profile.adapters.ProfileMenuAdapter;
import com.alsadex.modules.profile.adapters.ProfileStatusAdapter;
import com.alsadex.modules.profile.ui.CircleBorderTransformation;
import com.alsadex.modules.profile.ui.ProfileConnectionFragment;
import com.alsadex.modules.profile.ui.ProfilePhotoHomeFragment;
import com.alsadex.services.UpdateProfilePictureService;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.DisplayUtils;
import com.alsadex.utils.DrawableUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import logging.core.Logger;
import retrofit.client.Response;

public class ProfileFragment extends GEBasicFragment implements AdapterView.OnItemClickListener {
	public static int requestCount = 0;
	/**
	 * Read from the "locked_content" argument in onCreateView; the locked banner only shows when
	 * this is true and a not-logged record exists.
	 */
	public boolean lockedContent;
	/**
	 * First row of the not-logged table, or null when that table is empty; it supplies the
	 * signed-out title, description, button label and locked text.
	 */
	private AuthNotLogged notLoggedUser;
	/**
	 * First login connector in the module's list; its type is read again at click time, so the
	 * click uses whatever this field holds then.
	 */
	private AuthLoginConnectors loginConnector;

	/**
	 * Profile entity of the current event, where null means nobody is signed in; updateHeader
	 * reassigns it on every header refresh.
	 */
	private LnsEntity user;
	private View headerView;
	private ImageView avatarView;
	private ImageView avatarEditButton;
	private Button signInButton;
	protected TextView titleView;
	protected TextView descriptionView;
	protected TextView lockedTextView;
	private GridView menuGrid;
	private GridView statusGrid;
	private ArrowImageView blurredBackground;
	private RelativeLayout lockedIconLayout;
	private ImageView lockedImage;
	private View lockedCircleBackground;
	/**
	 * Holds the most recent task started by loadProfile; each call replaces it, and isConnected
	 * cancels only the one held here.
	 */
	private AsyncTask<Void, Void, Boolean> profileRefreshTask;
	/**
	 * Replaced in several places along with the grid's adapter; onMenuItemSelected reads items
	 * from this instance, so it must stay the one set on menuGrid.
	 */
	private ProfileMenuAdapter profileMenuAdapter;

	public ProfileFragment() {
		super();
	}

	/**
	 * Passes the caller's bundle straight through; the locked flag reads as false when that bundle
	 * has no "locked_content" key.
	 */
	public static ProfileFragment newInstance(Bundle extras) {
		ProfileFragment fragment = new ProfileFragment();
		fragment.setArguments(extras);
		return fragment;
	}

	public static ProfileFragment newInstance() {
		return newInstance(false);
	}

	/**
	 * Stores the flag under "locked_content", the same key onCreateView reads back.
	 */
	public static ProfileFragment newInstance(boolean locked) {
		ProfileFragment fragment = new ProfileFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("locked_content", locked);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Looks up the module by this fragment's event id; most of the class repeats the same lookup
	 * inline.
	 */
	public ProfileModule getProfileModule() {
		return ProfileModule.getInstance(getEventId());
	}

	@Override
	public int getLayoutResId() {
		return R.layout.profile_home_layout;
	}

	@Override
	public ModuleSource createModel() {
		return getProfileModule();
	}

	protected AuthProfileHeaderStyle getProfileHeaderStyle() {
		return AuthProfileHeaderStyle.getInstance();
	}

	@Override
	protected HeaderStyle createThemeSettings() {
		return getProfileHeaderStyle();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Forces the host activity into portrait as soon as this fragment is created.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.profile_home_layout, container, false);

		// The cached profile is read before any refresh runs, so the first layout shows what is
		// stored locally.
		user = ProfileModule.getInstance(getEventId()).getProfileEntity();
		List<AuthNotLogged> loggedUserList;

		// If the not-logged table cannot be read, no view is returned and none of the fields below
		// get bound.
		try {
			loggedUserList = Application.getInstance().getCurrentSession().getAuthNotLoggedDao().loadAll();
		} catch (Exception e) {
			return null;
		}

		// Only the first not-logged record is used; an empty or null list leaves notLoggedUser
		// null.
		if (!CollectionUtils.isEmpty(loggedUserList)) {
			notLoggedUser = loggedUserList.get(0);
		}

		menuGrid = (GridView) rootView.findViewById(R.id.gridview_profile_menu);
		statusGrid = (GridView) rootView.findViewById(R.id.gridview_status_menu);

		headerView = rootView.findViewById(R.id.ll_profile_header);
		avatarView = (ImageView) rootView.findViewById(R.id.avatarPicture);
		avatarEditButton = (ImageView) rootView.findViewById(R.id.avatarActionEditRemove);
		blurredBackground = (ArrowImageView) rootView.findViewById(R.id.avatarBlurredBackground);
		lockedIconLayout = (RelativeLayout) rootView.findViewById(R.id.locked_content_icon);
		lockedCircleBackground = rootView.findViewById(R.id.locked_circle_background);
		lockedImage = (ImageView) rootView.findViewById(R.id.imageview_locked);
		lockedTextView = (TextView) rootView.findViewById(R.id.profile_locked);
		titleView = (TextView) rootView.findViewById(R.id.profile_title);
		descriptionView = (TextView) rootView.findViewById(R.id.profile_description);
		signInButton = (Button) rootView.findViewById(R.id.profile_button_signin);

		// Lets a long description scroll inside its own bounds instead of growing the header.
		descriptionView.setMovementMethod(new ScrollingMovementMethod());

		// getArguments is null when the bare constructor was used; the exception is swallowed and
		// lockedContent keeps false.
		try {
			lockedContent = getArguments().getBoolean("locked_content", false);
		} catch (Exception ignored) {
		}

		// A signed-in user never sees the sign-in button, and the edit badge appears only when the
		// module allows photo edits; with neither a user nor a record the layout defaults stay.
		if (user != null) {
			signInButton.setVisibility(View.GONE);
			if (ProfileModule.getInstance(getEventId()).isPhotoEditable()) {
				avatarEditButton.setVisibility(View.VISIBLE);
			}
		} else if (notLoggedUser != null) {
			signInButton.setVisibility(View.VISIBLE);
			titleView.setText(notLoggedUser.getTitle());
			descriptionView.setText(notLoggedUser.getDescription());
		}

		// Locked mode needs the not-logged record for its text; the circle and the lock icon are
		// tinted from color resources before the banner is shown and the title hidden.
		if (lockedContent && notLoggedUser != null) {
			lockedCircleBackground.setBackground(DrawableUtils.tintDrawable(
					lockedCircleBackground.getBackground(),
					getResources().getColor(R.color.ge_profile_locked_button_background_color_reference)
			));
			lockedImage.setImageDrawable(DrawableUtils.tintDrawable(
					lockedImage.getDrawable(),
					getResources().getColor(R.color.ge_profile_locked_icon_color_reference)
			));
			lockedTextView.setVisibility(View.VISIBLE);
			lockedTextView.setText(notLoggedUser.getLocked());
			lockedIconLayout.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.GONE);
			// A signed-out user keeps the not-logged description under the banner, while a
			// signed-in user loses it as well.
			if (user != null) {
				descriptionView.setVisibility(View.GONE);
			}
		}

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();

		// A module that is not activated shrinks the header to weight 0.2; updateHeader later sets
		// 0.4 when a user is present.
		if (layoutParams != null && !ProfileModule.getInstance(getEventId()).isActivated()) {
			layoutParams.weight = 0.2f;
			headerView.setLayoutParams(layoutParams);
		}

		// Runs only after every view is bound, because applyColors touches each of them.
		applyColors();

		populateSignInButton();

		return rootView;
	}

	/**
	 * Picks the sign-in label and target from the connectors. With none, the record's label and
	 * "native" are used. With one, "gmail" gets the Google string, "native" the record's label and
	 * others the generic one; with two or more the generic one is used. The first connector always
	 * drives the click, so [gmail, native] shows "connect" yet opens the gmail connection.
	 */
	private void populateSignInButton() {
		List<AuthLoginConnectors> connectorsList = ProfileModule.getInstance(getEventId()).getLoginConnectors();
		if (CollectionUtils.isEmpty(connectorsList) && notLoggedUser != null) {
			signInButton.setText(notLoggedUser.getButton());
			signInButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startConnection(v, "native");
				}
			});
		}
		if (connectorsList.size() >= 1) {
			loginConnector = connectorsList.get(0);
			if (loginConnector != null) {
				String buttonName;

				if (connectorsList.size() == 1) {
					switch (connectorsList.get(0).getTp()) {
						case "gmail":
							buttonName = getString(R.string.sign_in_google);
							break;
						case "native":
							// Uses the not-logged record's label when that record exists, else the
							// generic "connect" string.
							buttonName = notLoggedUser != null ? notLoggedUser.getButton() : getString(R.string.connect);
							break;
						default:
							buttonName = getString(R.string.connect);
							break;
					}
				} else {
					buttonName = getString(R.string.connect);
				}

				signInButton.setText(buttonName);
				signInButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startConnection(v, loginConnector.getTp());
					}
				});
				// A gmail first connector gets the Google icon, a white background and dark gray
				// text, overriding what applyColors set.
				if (loginConnector.getTp().equals("gmail")) {
					signInButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(),
							R.drawable.social_google), null, null, null);
					signInButton.setBackgroundColor(Color.WHITE);
					signInButton.setTextColor(Color.DKGRAY);
				}
			}
		}
	}

	/**
	 * The header background follows sign-in state, with the header color when signed out and the
	 * content color when signed in; updateHeader may overwrite it later.
	 */
	private void applyColors() {
		if (user == null) {
			headerView.setBackgroundColor(getResources().getColor(R.color.ge_profile_background_header_color_reference));
		} else {
			headerView.setBackgroundColor(getResources().getColor(R.color.ge_profile_background_content_reference));
		}

		lockedTextView.setTextColor(getResources().getColor(R.color.ge_profile_text_header_color_reference));

		// The border color is masked to its RGB part and formatted as hex, so 0xFF336699 becomes
		// "#336699"; the edit icon is center-cropped to 25 dp square with a border width argument
		// of 2.
		ImageLoader.getPicasso(getActivity().getApplicationContext()).load(R.drawable.ic_action_edit_holo_dark)
				.transform(new CircleBorderTransformation(2, false,
						String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.ge_profile_icon_button_content_reference))))).centerCrop()
				.resize(DisplayUtils.dpToPx(25), DisplayUtils.dpToPx(25)).into(avatarEditButton);

		descriptionView.setTextColor(getResources().getColor(R.color.ge_profile_text_header_color_reference));
		titleView.setTextColor(getResources().getColor(R.color.ge_profile_text_header_color_reference));

		signInButton.setBackgroundColor(getResources().getColor(R.color.ge_profile_background_button_header_reference));
		signInButton.setTextColor(getResources().getColor(R.color.ge_profile_text_button_header_reference));

		menuGrid.setBackgroundColor(getResources().getColor(R.color.ge_profile_background_content_reference));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fills the header from cached data first; the refresh started next calls updateHeader
		// again when its task finishes.
		updateHeader();

		loadProfile();

		// The status grid is shown only for a signed-in user whose module reports a profile.
		if (user != null && ProfileModule.getInstance(getEventId()).hasProfile()) {
			statusGrid.setVisibility(View.VISIBLE);
			statusGrid.setAdapter(new ProfileStatusAdapter(getActivity()));
		}

		// This adapter may later be replaced by updateHeader or by an unread-count event.
		profileMenuAdapter = new ProfileMenuAdapter(getActivity());
		menuGrid.setAdapter(profileMenuAdapter);
		profileMenuAdapter.notifyDataSetChanged();
		menuGrid.setOnItemClickListener(this);

		// The avatar and the edit badge share one check: photo options open only for a guest whose
		// photo is editable.
		avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ProfileModule.getInstance(getEventId()).isGuest() && ProfileModule.getInstance(getEventId()).isPhotoEditable()) {
					showPhotoOptions();
				}
			}
		});

		avatarEditButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ProfileModule.getInstance(getEventId()).isGuest() && ProfileModule.getInstance(getEventId()).isPhotoEditable()) {
					showPhotoOptions();
				}
			}
		});

		// Adding horizontal padding when the text exceeds its max lines
		descriptionView.post(new Runnable() {
			@Override
			public void run() {
				// getMaxLines and setPaddingRelative need API 16, hence the version check; posting
				// the runnable defers it until the text has been laid out, so getLineCount is
				// meaningful.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && descriptionView.getLineCount() > descriptionView.getMaxLines()) {
					descriptionView.setPaddingRelative(DisplayUtils.dpToPx(5), 0, DisplayUtils.dpToPx(5), 0);
				}
			}
		});
	}

	/**
	 * With no icon there is nothing to delete, so the editor opens directly; otherwise a dialog
	 * lists the photo option and delete. A null profile entity also takes the dialog path.
	 */
	private void showPhotoOptions() {
		if (ProfileModule.getInstance(getEventId()).getProfileEntity() != null && TextUtils.isEmpty(ProfileModule.getInstance(getEventId()).getProfileEntity().getIcon())) {
			openPhotoEditor();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setNegativeButton(R.string.cancel, null);

			final List<String> options = new ArrayList<>();
			options.add(getResources().getString(R.string.pick_take_photo));
			options.add(getResources().getString(R.string.delete));

			// Dialog positions follow the order the options were added, which
			// onPhotoOptionSelected relies on.
			builder.setItems(options.toArray(new CharSequence[options.size()]), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onPhotoOptionSelected(which);
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Position 0 opens the editor; position 1 starts the picture service with two nulls and
	 * "true", then calls onReady. Any other position does nothing.
	 */
	private void onPhotoOptionSelected(int position) {
		//UPDATE PROFILE PICTURE
		if (position == 0) {
			openPhotoEditor();
		} else if (position == 1) {
			UpdateProfilePictureService.start(getActivity(), getEventId(), null, null, "true");
			onReady();
		}
	}

	private void loadProfile() {
		// The fetch runs off the main thread and the header update back on it; a new task is built
		// on every call.
		profileRefreshTask = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				return fetchProfile(params);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				handleResult(result);
			}

			// Returns true only when a non-empty body was parsed up to its root's closing brace.
			// An empty token skips the request, an expired token is silently ignored, and an
			// invalid token is only logged. Any other failure posts UpdateDetail with false before
			// returning false.
			protected Boolean fetchProfile(Void... params) {
				boolean refreshingProfileCompleted = false;
				try {
					String token = Application.getInstance().getAccessToken(getEventId());
					if (TextUtils.isEmpty(token)) {
						return false;
					}
					Response response = AuthClientFactory.getDefault().getProfile(getEventId());
					// The body length is checked before parsing and is also handed to the mapper.
					if (response != null && response.getBody().length() > 0L) {
						LnsModuleMapper profileMapper = new LnsModuleMapper(response.getBody().length(),
								Application.getInstance().getCurrentSession(), getEventId(), true);

						try {
							JsonParser jParser = new ObjectMapper().getFactory().createParser(response.getBody().in());
							// Reads top-level fields until the closing brace of the root object;
							// only "structure" and "user" are mapped, and other values are skipped
							// whole.
							while (jParser.nextValue() != JsonToken.END_OBJECT) {
								String fieldName = jParser.getCurrentName();
								if (TextUtils.isEmpty(fieldName)) {
									continue;
								}
								if (fieldName.equals("structure")) {
									profileMapper.parseStructure(jParser, null);
								} else if (fieldName.equals("user")) {
									profileMapper.parseElement(jParser, null);
								} else {
									jParser.skipChildren();
								}
							}
							refreshingProfileCompleted = true;
						} catch (Exception e) {
							Logger.e("Error while parsing GetProfile response", e);
						}
					}
				} catch (ExpiredTokenException ignored) {
				} catch (InvalidTokenException e) {
					Logger.info("Database is deleted !");
				} catch (Exception e) {
					Logger.d("Refresh profile task has ben cancelled", e);
					EventBus.getDefault().post(new UpdateDetail(getEventId(), false, null, true));
				}
				return refreshingProfileCompleted;
			}

			// Runs on the main thread. The header updates only while the fragment is attached, but
			// the UpdateDetail carrying true is posted either way, so a fetch that hit the generic
			// catch has posted false and then true.
			protected void handleResult(Boolean result) {
				super.onPostExecute(result);
				if (isAdded()) {
					updateHeader();
				}
				EventBus.getDefault().post(new UpdateDetail(getEventId(), true, null, true));
			}
		};
		profileRefreshTask.execute();

	}

	/**
	 * Rebuilds the header from the module's current entity; nothing happens without layout params
	 * or a user. The title joins name and getName2 with a space, so "Jo" and "Lee" give "Jo Lee",
	 * and an empty name with "Lee" gives " Lee". With an icon, an 80 dp round avatar loads, the
	 * header weight grows to 0.4, and a blurred copy loads after layout.
	 */
	private void updateHeader() {
		final int avatarSize = DisplayUtils.dpToPx(80);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();

		if (layoutParams != null) {
			user = ProfileModule.getInstance(getEventId()).getProfileEntity();

			if (user != null) {
				final String lnsName = (TextUtils.isEmpty(user.getName()) ? "" : user.getName()).concat(
						(TextUtils.isEmpty(user.getName2()) ? "" : " " + user.getName2()));

				profileMenuAdapter = new ProfileMenuAdapter(getActivity());
				menuGrid.setAdapter(profileMenuAdapter);
				profileMenuAdapter.notifyDataSetChanged();

				titleView.setText(lnsName);
				descriptionView.setText(user.getDescription());

				if (ProfileModule.getInstance(getEventId()).hasProfile()) {
					statusGrid.setVisibility(View.VISIBLE);
					statusGrid.setAdapter(new ProfileStatusAdapter(getActivity()));
				}

				if (getActivity() != null && !TextUtils.isEmpty(user.getIcon())) {
					signInButton.setVisibility(View.GONE);
					if (ProfileModule.getInstance(getEventId()).isPhotoEditable()) {
						avatarEditButton.setVisibility(View.VISIBLE);
					}

					headerView.setBackgroundColor(getResources().getColor(R.color.ge_profile_background_content_reference));

					ImageLoader.loadImage(getActivity().getApplicationContext(), user.getIcon()).transform(new CircleBorderTransformation(0))
							.centerCrop().resize(avatarSize, avatarSize).into(avatarView);

					layoutParams.weight = 0.4f;
					headerView.setLayoutParams(layoutParams);

					// display blurred version
					final ViewTreeObserver observer = headerView.getViewTreeObserver();
					// The blur target size comes from measured widths and heights, so it waits for
					// layout; the listener removes itself first so it fires once, using the
					// deprecated removal call below API 16.
					observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								//noinspection deprecation
								observer.removeGlobalOnLayoutListener(this);
							} else {
								observer.removeOnGlobalLayoutListener(this);
							}

							blurredBackground.setVisibility(View.VISIBLE);
							ImageLoader.loadImage(getActivity().getApplicationContext(), user.getIcon())
									.transform(new BlurTransformation()).resize(rootView.getWidth(), blurredBackground.getHeight())
									.priority(Picasso.Priority.HIGH).centerCrop().into(blurredBackground);
						}
					});
				} else if (getActivity() != null) {
					ImageLoader.getPicasso(getActivity().getApplicationContext()).load(R.drawable.ic_avatar_guest_holo_dark)
							.transform(new CircleBorderTransformation(0))
							.centerCrop().resize(avatarSize, avatarSize).into(avatarView);

					// clear blurred background
					Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
					b.eraseColor(getResources().getColor(R.color.ge_profile_background_header_color_reference));
					blurredBackground.setImageBitmap(b);
					blurredBackground.setVisibility(View.VISIBLE);

					layoutParams.weight = 0.4f;
					headerView.setLayoutParams(layoutParams);
					headerView.setBackgroundColor(getResources().getColor(R.color.ge_profile_background_content_reference));
				}
			}
		}
	}

	@Override
	protected void bindAdvertViews(View rootView) {
		super.bindAdvertViews(rootView);
	}

	/**
	 * Does nothing without a loaded user; the host is cast to GEMainActivity, so the fragment must
	 * live in that activity.
	 */
	private void openPhotoEditor() {
		if (user != null) {
			ProfilePhotoHomeFragment fragment = new ProfilePhotoHomeFragment();
			((GEMainActivity) getActivity()).addFragment(fragment, "profile_profilePictureEdit");
		}
	}

	/**
	 * Hides the keyboard, then pushes the connection screen for the given connector type with
	 * prelaunch set to false.
	 */
	private void startConnection(View view, String type) {
		hideKeyboard();
		ProfileConnectionFragment connectionFragment = ProfileConnectionFragment.newInstanceForPrelaunch(false, type);
		((GEMainActivity) getActivity()).addFragment(connectionFragment, "profile_connection");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 9001 is routed to the Google sign-in handling; other codes only reach
		// the superclass.
		if (requestCode == 9001) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			handleSignInResult(result);
		}
	}


	/**
	 * On success it shows toasts with the account's name, ID token and email, then requests an
	 * OAuth2 token for the profile scope in a background task. Both the returned token and any
	 * exception are discarded.
	 */
	private void handleSignInResult(GoogleSignInResult result) {
		if (result.isSuccess()) {
			GoogleSignInAccount acct = result.getSignInAccount();

			final String token = acct.getIdToken();
			final String email = acct.getEmail();

			Toast.makeText(getActivity(), "displayName = " + acct.getDisplayName() + token, Toast.LENGTH_LONG).show();
			Toast.makeText(getActivity(), "Email = " + email, Toast.LENGTH_LONG).show();

			AsyncTask tokenTask = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					return fetchToken(params);
				}

				protected Void fetchToken(Void... params) {
					try {
						GoogleAuthUtil.getToken(
								getActivity().getApplicationContext(),
								email,
								"oauth2:https://www.googleapis.com/auth/userinfo.profile"
						);
					} catch (UserRecoverableAuthException e) {
					} catch (Exception e) {

					}

					return null;
				}
			};

			tokenTask.execute();
		} else {
			Toast.makeText(getActivity(), "Error", Toast.LENGTH_LONG).show();
			//user not authenticated
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		setupActionBar();
	}

	/**
	 * Cancels the refresh task if one was started and posts UpdateDetail with false; the
	 * superclass result is ignored and false is always returned.
	 */
	@Override
	public boolean isConnected() {
		super.isConnected();
		try {
			if (profileRefreshTask != null) {
				profileRefreshTask.cancel(true);
				EventBus.getDefault().post(new UpdateDetail(getEventId(), false, null, true));
			}
		} catch (Exception ignored) {
		}
		return false;
	}

	@Override
	protected boolean hasThemeBackground() {
		return false;
	}

	@Override
	protected void setupActionBar() {
		super.setupActionBar();
		// applyProfileStatusBar runs only on API 21 and later.
		if (Build.VERSION.SDK_INT >= 21) {
			applyProfileStatusBar();
		}
		ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
		// A transparent action bar lets the header show through, and the home icon is tinted by
		// multiplying it with the header text color.
		ab.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Drawable icon = getHomeIcon();
		icon.setColorFilter(new PorterDuffColorFilter(getResources()
				.getColor(R.color.ge_profile_text_header_color_reference), PorterDuff.Mode.MULTIPLY));

		ab.setHomeAsUpIndicator(icon);
	}

	/**
	 * Both setting events start a fresh refresh; with this event bus, onEvent methods run on the
	 * posting thread while onEventMainThread runs on the main thread.
	 */
	public void onEvent(SettingPlaceholder placeholder) {
		loadProfile();
	}

	/**
	 * A fresh adapter is set so the menu picks up new unread counts.
	 */
	public void onEventMainThread(UnreadCountEvent unreadCountEvent) {
		profileMenuAdapter = new ProfileMenuAdapter(getActivity());
		menuGrid.setAdapter(profileMenuAdapter);
		profileMenuAdapter.notifyDataSetChanged();
	}

	public void onEvent(SettingStub settingStub) {
		loadProfile();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		onMenuItemSelected(position);
	}

	private void onMenuItemSelected(int position) {
		// Uses the application's current event id rather than getEventId, unlike the rest of this
		// class.
		LnsEntity lnsEntity = ProfileModule.getInstance(Application.getInstance().getCurrentEventId()).getProfileEntity();
		// The menu item's type string selects the action; a type matching no case does nothing.
		switch (profileMenuAdapter.getMenuItem(position).getType()) {
			case "settings":
				GEMainActivity.setLocaleLang(Application.getInstance().getLangsMap(Application.getInstance().getCurrentEventId()));
				Intent intent = new Intent(getActivity(), GEPreferencesActivity.class);
				// The request goes through the activity, so its result is delivered to the
				// activity, not to this fragment.
				getActivity().startActivityForResult(intent, getResources().getInteger(R.integer.requestcode_preferences));
				break;

			case "messages":
				((GEMainActivity) getActivity()).performNotifCenterClick();
				break;

			// Profile and badge both open GEMainActivity with a dispatch action and the entity's
			// arguments; badge also adds the module structure, and both do nothing when signed
			// out.
			case "profil":
				if (lnsEntity != null) {
					try {
						Intent userProfileIntent = new Intent(Application.getInstance().getApplicationContext(), GEMainActivity.class);
						userProfileIntent.setAction("key_dispatch_profile");
						userProfileIntent.putExtras(LnsDetailsFactory.createArguments(lnsEntity));
						startActivity(userProfileIntent);
					} catch (Exception e) {
						Logger.e("Something was wrong when trying to display the profile", e);
					}
				}
				break;
			case "badge":
				if (lnsEntity != null) {
					try {
						Intent userProfileIntent = new Intent(Application.getInstance().getApplicationContext(), GEMainActivity.class);
						userProfileIntent.setAction("key_dispatch_profile_badge");
						userProfileIntent.putExtras(
								LnsDetailsFactory.createArgumentsWithStructure(
										lnsEntity, ProfileModule.getInstance(Application.getInstance().getCurrentEventId()).getStructure()));
						startActivity(userProfileIntent);
					} catch (Exception e) {
						Logger.e("Something was wrong when trying to display the badge profile user through ProfileMenu", e);
					}
				}
				break;
			case "myvisit":
				try {
					// Uses getEventId here, unlike lnsEntity above. With no stored visits nothing
					// happens; a missing button, empty display or any display but "lock" opens the
					// visits, while "lock" shows a sign-in prompt when signed out and a rights
					// message otherwise.
					DaoSession session = Application.getInstance().getSession(getEventId());
					HomeButton button = session.getHomeButtonDao()
							.queryBuilder()
							.where(HomeButtonDao.Properties.Module.eq("myVisit"))
							.unique();

					if (CollectionUtils.isEmpty(session.getVisitDao().loadAll())) {
						break;
					}
					if (button == null || TextUtils.isEmpty(button.getDisplay()) || !button.getDisplay()
							.equals("lock")) {
						openMyVisit();
					} else {
						AlertDialog.Builder builder;
						// Uses the light Material dialog theme on API 21 and later, and the
						// default theme below.
						if (Build.VERSION.SDK_INT >= 21) {
							builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog);
						} else {
							builder = new AlertDialog.Builder(getActivity());
						}
						if (lnsEntity == null) {
							AlertDialog dialog = builder.setMessage(getString(R.string.locked_module_not_connected))
									.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									})
									.setPositiveButton(R.string.sign_in, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											openSignIn();
										}
									}).create();
							dialog.show();
						} else {
							AlertDialog dialog = builder.setMessage(getString(R.string.locked_module_insufficient_rights))
									.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).create();
							dialog.show();
						}

					}
				} catch (Exception e) {
					Logger.e("Something was wrong when trying to launch myVisit through ProfileMenu", e);
				}
				break;
		}
	}

	/**
	 * Opens GEMainActivity in a new task with the connection dispatch action and isPrelaunch set
	 * to false.
	 */
	private void openSignIn() {
		Intent signInIntent = new Intent(getActivity(), GEMainActivity.class);
		signInIntent.putExtra("isPrelaunch", false);
		signInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		signInIntent.setAction("key_dispatch_profile_connection");
		startActivity(signInIntent);
	}

	/**
	 * Passes the visit provider's key so the activity knows which module to dispatch to.
	 */
	private void openMyVisit() {
		Intent visitsIntent = new Intent(getActivity(), GEMainActivity.class);
		visitsIntent.setAction("key_dispatch_myvisit");
		visitsIntent.putExtra("key_dispatch_module", VisitProvider.getKeyName());
		startActivity(visitsIntent);
	}
}

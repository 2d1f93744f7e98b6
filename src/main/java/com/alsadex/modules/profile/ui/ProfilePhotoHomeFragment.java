/*
 * Runs a screen where the user picks a profile photo, previews it, uploads it, skips to the
 * profile, or fills the profile from LinkedIn. onCreateView reads the current profile entity,
 * shows its icon and wires the buttons. The photo path goes from the image picker through
 * onActivityResult to the preview, and then to the upload service. Completion events arrive
 * through EventBus handlers: onEvent closes the upload dialog and opens the profile, and the
 * LinkedIn events start the social-complete service or refresh the profile. The photo fields and
 * progressDialog are shared between the click listeners and these handlers.
 */
package com.alsadex.modules.profile.ui;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.Application;
import com.alsadex.auth.AuthClientFactory;
import com.alsadex.auth.ProfileAccountHelper;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.setting.SettingPlaceholder;
import com.alsadex.common.dto.update.UpdateDetail;
import com.alsadex.common.ui.compat.ProgressDialogBuilder;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.colors.AuthProfileHeaderStyle;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.exceptions.ExpiredTokenException;
import com.alsadex.exceptions.InvalidTokenException;
import de.greenrobot.event.EventBus;
import com.alsadex.mappers.leads.LnsModuleMapper;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.SocialCompleteItem;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.lns.details.LnsDetailsFactory;
import com.alsadex.modules.profile.AccessTokenTask;
import com.alsadex.modules.profile.LinkedInConnectedEvent;
import com.alsadex.modules.profile.LinkedInWebView;
import com.alsadex.modules.profile.LoginStateEvent;
import com.alsadex.services.SocialCompleteService;
import com.alsadex.services.UpdateProfilePictureService;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.ColorUtils;
import com.alsadex.utils.DisplayUtils;
import com.alsadex.utils.PhotoUtils;

import java.io.File;
import java.util.List;

import retrofit.client.Response;

/**
 * Acts as a ProfileAccountCallback: onAccountReady does nothing, and the error and cancel
 * callbacks only show a short toast.
 */
public class ProfilePhotoHomeFragment extends GEBasicFragment implements
    ProfileAccountHelper.ProfileAccountCallback {

  private LinearLayout headerLayout;
  private LinearLayout contentLayout;
  private Button choosePhotoButton;
  private Button updatePhotoButton;
  private Button skipPhotoButton;
  private LinearLayout linkedInButton;
  private LinearLayout orSeparator;
  private ImageView avatarView;

  /**
   * photoUri, photoFile and photoPath are all assigned together in onActivityResult. A non-empty
   * photoPath is what makes the upload button visible and lets its click start an upload.
   */
  private Uri photoUri;
  private File photoFile;
  private String photoPath;
  /**
   * Builds the image picker intent and turns the picker's result Intent back into a Uri.
   */
  private PhotoUtils photoUtils = new PhotoUtils();
  /**
   * Created only in the upload button's click handler and dismissed in
   * onEvent(SettingPlaceholder).
   */
  private ProgressDialog progressDialog;
  private LnsEntity profileEntity;

  /**
   * The LinkedIn web view and its dialog are rebuilt on every LinkedIn button click. The dialog is
   * kept so that a later LoginStateEvent can dismiss it.
   */
  private LinkedInWebView linkedInWebView;
  private android.support.v7.app.AlertDialog linkedInDialog;
  private AlertDialog.Builder alertBuilder;
  /**
   * Holds the most recent profile refresh started by a logged-in LoginStateEvent.
   */
  private AsyncTask<Void, Void, Boolean> refreshTask;

  @Override
  protected ModuleSource createModel() {
    return getProfileModule();
  }

  @Override
  protected HeaderStyle createThemeSettings() {
    return getProfileHeaderStyle();
  }

  protected AuthProfileHeaderStyle getProfileHeaderStyle() {
    return AuthProfileHeaderStyle.getInstance();
  }

  @Override
  public int getLayoutResId() {
    // Returns 0 because onCreateView inflates profile_photo_home_layout itself.
    return 0;
  }

  protected ProfileModule getProfileModule() {
    return ProfileModule.getInstance(getEventId());
  }

  @Override
  public void onAccountReady(Account account) {

  }

  @Override
  public void onAccountError() {
    Toast.makeText(getActivity(), "ERROR", Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onCancelled() {
    Toast.makeText(getActivity(), "CANCELLED", Toast.LENGTH_SHORT).show();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v =
        inflater.inflate(R.layout.profile_photo_home_layout, container,
            false);
    headerLayout = (LinearLayout) v.findViewById(R.id.ll_profile_header);
    choosePhotoButton = (Button) v.findViewById(R.id.button_choose_photo);
    updatePhotoButton = (Button) v.findViewById(R.id.button_update_photo);
    linkedInButton = (LinearLayout) v.findViewById(R.id.button_fill_linkedin);
    orSeparator = (LinearLayout) v.findViewById(R.id.or_separator);
    skipPhotoButton = (Button) v.findViewById(R.id.button_skip_photo);
    contentLayout = (LinearLayout) v.findViewById(R.id.background_content);
    avatarView = (ImageView) v.findViewById(R.id.avatarPicture);
    // Any exception while reading the entity or starting the icon load is logged, and setup
    // continues with the listeners.
    try {
      profileEntity =
          ProfileModule.getInstance(getEventId())
              .getProfileEntity();
      // With no profile entity the view is returned at once, so no click listener is set, the
      // LinkedIn button is not configured and applyColors is not run.
      if (profileEntity == null) {
        return v;
      }

      // The skip button is hidden only when the module requires a photo and the entity has no icon
      // yet. For example, a required photo with an empty icon hides skip, so the user must upload
      // first.
      if (ProfileModule.getInstance(
          getEventId()).isPhotoRequired()
          && TextUtils.isEmpty(profileEntity.getIcon())) {
        skipPhotoButton.setVisibility(View.GONE);
      } else {
        skipPhotoButton.setVisibility(View.VISIBLE);
      }

      if (!TextUtils.isEmpty(profileEntity.getIcon())) {
        // Memory and disk caching are both disabled, so every load fetches the icon from its URL
        // instead of reusing a cached bitmap. The image is center-cropped and then cut to a
        // circle.
        Glide

            .with(getContext())
            .load(profileEntity.getIcon())
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .dontAnimate()
            .centerCrop()
            .transform(new BitmapTransformation[]{
                new CircleCropTransformation(getActivity())})
            .into(avatarView);
      }
    } catch (Exception e) {
      timber.log.Timber.e("Cannot load image in onCreateView instance",
          e);
    }


    choosePhotoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        launchCamera();
      }
    });

    skipPhotoButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        openProfile();

      }
    });

    // On a fresh fragment photoPath is null, so the upload button starts hidden. It appears only
    // after a picked photo has been previewed.
    updateUploadButtonVisibility();
    setupLinkedInButton(v);

    updatePhotoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // An empty photoPath makes the click do nothing. Otherwise a non-cancelable progress
        // dialog blocks the screen until onEvent dismisses it.
        if (!TextUtils.isEmpty(photoPath)) {
          progressDialog =
              new ProgressDialogBuilder(getActivity()).createDialog();
          progressDialog.setMessage(getString(R.string.updating));
          progressDialog.setCancelable(false);
          progressDialog.show();
          uploadPhoto();
        }
      }
    });

    applyColors();
    return v;
  }

  private void updateUploadButtonVisibility() {
    if (TextUtils.isEmpty(photoPath)) {
      updatePhotoButton.setVisibility(View.GONE);
    } else {
      updatePhotoButton.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The LinkedIn button and the "or" separator are shown only when social login is activated and
   * the module has at least one social-complete item. The button text comes from the first item's
   * label.
   */
  private void setupLinkedInButton(View v) {
    if (ProfileModule.getInstance(getEventId()).isSocialActivated()) {
      List<SocialCompleteItem> mSocialCompleteItems = ProfileModule.getInstance(getEventId()).getSocialCompleteItems();
      if (!CollectionUtils.isEmpty(mSocialCompleteItems)) {
        linkedInButton.setVisibility(View.VISIBLE);
        orSeparator.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) linkedInButton.getLayoutParams();
        // The 15 dp top and bottom margins are converted to pixels, because setMargins works in
        // pixels.
        params.setMargins(0, DisplayUtils.dpToPx(15), 0, DisplayUtils.dpToPx(15));
        linkedInButton.setLayoutParams(params);
        TextView linkedInText = (TextView) v.findViewById(R.id.profile_social_network_button_textview);
        linkedInText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.social_linkedin), null, null, null);
        linkedInText.setText(mSocialCompleteItems.get(0).getLabel());
        // The hex strings are parsed with a fallback colour, so a bad string gives plain white
        // text or a plain blue background.
        linkedInText.setTextColor(ColorUtils.parseOpaqueColor(
            "FFFFFF", Color.WHITE));
        linkedInButton.setBackgroundColor(ColorUtils.parseOpaqueColor("068cc0", Color.BLUE));
        linkedInButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            showLinkedInDialog();
          }
        });
      }
    }
  }

  /**
   * Builds a vertical layout holding the web view and a hidden EditText, then shows it in a dialog
   * whose only button is cancel.
   */
  private void showLinkedInDialog() {
    linkedInWebView = new LinkedInWebView(getContext());

    LinearLayout linearLayout = new LinearLayout(getContext());
    EditText code = new EditText(getContext());
    code.setVisibility(View.GONE);

    linearLayout.setOrientation(LinearLayout.VERTICAL);
    linearLayout.addView(linkedInWebView, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    linearLayout.addView(code, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    alertBuilder = new AlertDialog.Builder(getContext());
    alertBuilder.setView(linearLayout);
    alertBuilder.setNegativeButton(getResources().getString(R.string.cancel),
        new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
    // The dialog is shown before the web view is configured and given its client. The auth URL is
    // loaded only after the client is in place, so the first page load is already intercepted.
    linkedInDialog = alertBuilder.show();
    linkedInWebView.configure();
    linkedInWebView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("https://dapi.eventplatform.example/v1.1/linkedin/auth")) {
          Uri uri = Uri.parse(url);
          String stateToken = uri.getQueryParameter("state");
          if (stateToken != null
              && stateToken
              .equals(linkedInWebView.getState())) {
            String authorizationToken = uri.getQueryParameter("code");
            if (authorizationToken == null) {
              timber.log.Timber.i("Authorize",
                  "The user doesn't allow authorization.");

            } else {
              String accessTokenUrl =
                  LinkedInWebView
                      .getAccessTokenUrl(authorizationToken);
              new AccessTokenTask().execute(accessTokenUrl);
            }
          } else {
            timber.log.Timber.e("Authorize", "State token doesn't match");
          }
        } else {
          linkedInWebView.loadUrl(url);
        }
        return true;
      }

    });

    // With an empty auth URL the dialog stays open on a blank web view.
    String authUrl = linkedInWebView.getAuthUrl();
    if (!TextUtils.isEmpty(authUrl)) {
      linkedInWebView.loadUrl(authUrl);
    }
  }

  /**
   * Without camera permission this only asks for it. onRequestPermissionsResult then calls
   * launchCamera again, which finds the permission granted and starts the picker with request code
   * 200.
   */
  private void launchCamera() {
    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) !=
        PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(getActivity(),
          new String[]{Manifest.permission.CAMERA}, GEMainActivity.MY_PERMISSIONS_REQUEST_CAMERA_PROFILEPICTURE);
    } else {
      Intent imagePickerIntent = photoUtils.createImagePickerIntent();
      startActivityForResult(imagePickerIntent, 200);
    }
  }

  /**
   * The requestCode is not checked, so any result whose first entry is granted relaunches the
   * camera flow. A denied or cancelled request (empty arrays) does nothing.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    // If request is cancelled, the result arrays are empty.
    if (grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      launchCamera();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only resultCode is checked. Any RESULT_OK result is treated as a picker result, and any
    // other result leaves the earlier selection in place.
    switch (resultCode) {
      case Activity.RESULT_OK:
        photoUri = photoUtils.getImageResultUri(data);
        photoFile = new File(photoUri.getPath());
        photoPath = photoFile.getPath();
        loadPhotoPreview();
        break;
    }
  }

  private void uploadPhoto() {

    // The upload is only reached with a non-empty photoPath, so on that path isTransform is always
    // "false". It is passed to the service as a string.
    String isTransform =
        TextUtils.isEmpty(photoPath) ? "true" : "false";
    UpdateProfilePictureService.start(getActivity(), getEventId(),
        photoUri, photoPath, isTransform);
  }

  /**
   * Previews the local photo as a circle without center-cropping, then shows the upload button. If
   * Glide throws, the failure is logged and the button visibility is left unchanged.
   */
  private void loadPhotoPreview() {
    try {
      Glide.with(getContext())
          .load(photoUri)
          .skipMemoryCache(true)
          .diskCacheStrategy(DiskCacheStrategy.NONE)
          .dontAnimate()
          .transform(new BitmapTransformation[]{new CircleCropTransformation(getActivity())})
          .into(avatarView);
      updateUploadButtonVisibility();
    } catch (Exception e) {
      timber.log.Timber.w(e, "Error while decoding uri %s", photoUri);
    }
  }

  /**
   * When the profile is enabled, GEMainActivity is started with the key_dispatch_profile action
   * and detail arguments built from the current entity. Otherwise the hosting activity, which must
   * be a GEMainActivity for the cast to work, opens the profile fragment directly.
   */
  private void openProfile() {
    if (ProfileModule.getInstance(getEventId()).isProfilEnabled()) {

      // Directly display the profile
      try {
        LnsEntity profileEntity =
            ProfileModule.getInstance(getEventId())
                .getProfileEntity();

        Intent intent =
            new Intent(Application.getInstance()
                .getApplicationContext(), GEMainActivity.class);
        intent.setAction("key_dispatch_profile");
        intent.putExtras(LnsDetailsFactory
            .createArguments(profileEntity));
        startActivity(intent);

      } catch (Exception e) {
        timber.log.Timber.e(
            "Something was wrong when trying to display the profile", e);
      }
    } else {
      ((GEMainActivity) getActivity()).launchProfileFragment(
          "profile", true, false);
    }
  }

  /**
   * Colours come from profile colour resources. The upload button's text is the login
   * configuration's photo-submit label.
   */
  private void applyColors() {
    headerLayout.setBackgroundColor(getResources().getColor(
        R.color.ge_profile_background_header_color_reference));
    contentLayout.setBackgroundColor(getResources().getColor(
        R.color.ge_profile_background_content_reference));
    choosePhotoButton.setBackgroundColor(getResources().getColor(
        R.color.ge_profile_background_button_header_reference));
    choosePhotoButton.setTextColor(getResources().getColor(
        R.color.ge_profile_text_header_color_reference));
    updatePhotoButton.setBackgroundColor(getResources().getColor(
        R.color.ge_profile_button_form_color_reference));
    updatePhotoButton.setTextColor(getResources()
        .getColor(R.color.ge_profile_text_button_form_color_reference));
    updatePhotoButton.setText(ProfileModule.getInstance(getEventId())
        .getLogin().getPhotoSubmit());
    updatePhotoButton.setText(ProfileModule.getInstance(getEventId())
        .getLogin().getPhotoSubmit());
    skipPhotoButton.setBackgroundColor(getResources().getColor(
        R.color.ge_profile_background_button_content_reference));
    skipPhotoButton.setTextColor(getResources().getColor(
        R.color.ge_profile_text_button_content_reference));
  }

  /**
   * Treats a SettingPlaceholder event as the end of an upload. It dismisses the dialog created by
   * the upload click, then moves on to the profile as if the user had skipped.
   */
  public void onEvent(SettingPlaceholder event) {
    progressDialog.dismiss();
    openProfile();
  }

  /**
   * Makes the support action bar transparent over the header. The profile status bar styling is
   * applied only on Lollipop and later.
   */
  @Override
  protected void setupActionBar() {
    super.setupActionBar();

    ActionBar actionBar =
        ((AppCompatActivity) getActivity()).getSupportActionBar();
    actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      this.applyProfileStatusBar();
    }
  }

  /**
   * When the posted LinkedIn code is non-empty, it is passed to SocialCompleteService with the
   * provider name "linkedin". A failure to start the service is logged and ignored.
   */
  public void onEventMainThread(LinkedInConnectedEvent event) {
    if (event != null && !TextUtils.isEmpty(event.getCode())) {
      try {
        SocialCompleteService
            .startSocialComplete(getContext(), getEventId(), "linkedin", event.getCode());
      } catch (Exception e) {
        timber.log.Timber.e("Error while trying to launch Social Complete Service :", e);
      }
    }

  }

  /**
   * A logged-in event closes any open LinkedIn dialog and starts a background profile refresh. A
   * logged-out event is ignored.
   */
  public void onEventMainThread(LoginStateEvent event) {
    if (event != null) {
      if (event.getLoggedIn()) {
        if (linkedInDialog != null) {
          linkedInDialog.dismiss();
        }
        refreshTask = new AsyncTask<Void, Void, Boolean>() {
          @Override
          protected Boolean doInBackground(Void... params) {
            try {
              // Without an access token for this event, the refresh returns false without any
              // network call.
              if (TextUtils.isEmpty(Application.getInstance().getAccessToken(getEventId()))) {
                return false;
              }

              // The response body length is checked to be non-zero and is also handed to the
              // mapper.
              Response response = AuthClientFactory.getDefault().getProfile(getEventId());
              if (response != null && response.getBody().length() > 0) {
                LnsModuleMapper lnsModuleMapper = new LnsModuleMapper(
                    response.getBody().length(), Application.getInstance().getCurrentSession(),
                    getEventId(), true);
                JsonParser jp = null;
                try {
                  jp = new ObjectMapper().getFactory().createParser(response.getBody().in());
                  // Streams the top-level fields. "structure" goes to parseStructure, "user" goes
                  // to parseElement, and every other field is skipped along with its children. The
                  // loop ends at the first END_OBJECT that nextValue returns at this level, so
                  // each branch must consume its whole value.
                  while (jp.nextValue() != JsonToken.END_OBJECT) {
                    String fieldName = jp.getCurrentName();

                    if (!TextUtils.isEmpty(fieldName)) {
                      if (fieldName.equals("structure")) {
                        lnsModuleMapper.parseStructure(jp, null);
                      } else if (fieldName.equals("user")) {
                        lnsModuleMapper.parseElement(jp, null);
                      } else {
                        jp.skipChildren();
                      }
                    }
                  }
                } catch (Exception e) {
                  timber.log.Timber.e("Error while parsing GetProfile response", e);
                  return false;
                }
              } else {
                return false;
              }
            } catch (ExpiredTokenException e) {
              return false;
            } catch (InvalidTokenException e) {
              timber.log.Timber.d("Database is deleted !");
              return false;
            } catch (Exception e) {
              timber.log.Timber.w("Refresh "
                  + "profile task has ben cancelled", e);
              EventBus.getDefault().post(
                  new UpdateDetail(getEventId(), false,
                      null, true));
              return false;
            }
            return true;
          }

          @Override
          protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (isAdded()) {
              profileEntity =
                  ProfileModule.getInstance(getEventId())
                      .getProfileEntity();
              if (!TextUtils.isEmpty(profileEntity.getIcon())) {
                // Unlike the other icon loads, this request does not disable the disk cache, so a
                // disk-cached copy may be shown.
                Glide

                    .with(getContext())
                    .load(profileEntity.getIcon())
                    .skipMemoryCache(true)
                    .dontAnimate()
                    .centerCrop()
                    .transform(new BitmapTransformation[]{
                        new CircleCropTransformation(getActivity())})
                    .into(avatarView);
              }
              skipPhotoButton.setVisibility(View.VISIBLE);
            }
            EventBus.getDefault().post(
                new UpdateDetail(getEventId(), true, null,
                    true));

          }

        };
        refreshTask.execute();
      }

    }

  }

}

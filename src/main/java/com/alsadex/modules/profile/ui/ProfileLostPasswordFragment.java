/*
 * Shows a form where the user enters a login identifier to request a password reset for an event.
 * onCreateView reads the event id and prelaunch flag from the arguments and loads the first stored
 * AuthLogin of that event's session. That login supplies the input hint and an optional HTML
 * description. onCreateView then wires the submit button, which shows a blocking progress dialog
 * and starts ProfileLostPasswordService. The result comes back through onEvent as a VisibleTitle,
 * which closes the dialog, opens GEMainActivity on success and toasts a message. The static
 * eventId is written by both newInstance and onCreateView, so the most recent write decides which
 * session is read.
 */
package com.alsadex.modules.profile.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Browser;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.setting.VisibleTitle;
import com.alsadex.common.ssl.SslWarningClient;
import com.alsadex.common.ui.compat.ProgressDialogBuilder;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.colors.AuthProfileHeaderStyle;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.models.AuthLogin;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.services.ProfileLostPasswordService;
import com.alsadex.utils.CollectionUtils;

import java.util.List;

public class ProfileLostPasswordFragment extends GEBasicFragment {

  /**
   * Copies the application's current event id into both the static field and the arguments, so a
   * re-created fragment reads the same event from its bundle.
   */
  public static ProfileLostPasswordFragment newInstance(boolean isPrelaunch) {
    ProfileLostPasswordFragment fragment = new ProfileLostPasswordFragment();
    Bundle arguments = new Bundle();
    eventId = Application.getInstance().getCurrentEventId();
    arguments.putLong("eventId", eventId);
    arguments.putBoolean("isPrelaunch", isPrelaunch);
    fragment.setArguments(arguments);
    return fragment;
  }

  /**
   * Static and shared by every instance: newInstance sets it, and onCreateView overwrites it from
   * the arguments, falling back to its existing value.
   */
  private static long eventId;

  private LinearLayout headerLayout;
  private TextInputLayout emailInputLayout;
  private WebView descriptionView;
  private Button submitButton;
  private RelativeLayout contentLayout;
  private AuthLogin authLogin;
  /**
   * Read from the arguments in onCreateView; when true, setupActionBar hides the action bar.
   */
  public boolean isPrelaunch;
  /**
   * Created in onCreateView and replaced on every accepted submit; onEvent dismisses whichever
   * dialog is current at that moment.
   */
  private ProgressDialog progressDialog;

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
  protected String getTitleText() {
    return "";
  }

  @Override
  protected boolean isRefreshAllowed() {
    return false;
  }

  protected ProfileModule getProfileModule() {
    return ProfileModule.getInstance(getEventId());
  }

  @Override
  public int getLayoutResId() {
    // onCreateView inflates profile_lost_password_fragment itself instead of going through this
    // id.
    return 0;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.profile_lost_password_fragment, container, false);
    this.progressDialog = new ProgressDialogBuilder(this.getActivity()).createDialog();

    // If there are no arguments, getArguments() returns null and the call throws; the empty catch
    // then keeps isPrelaunch and the static eventId as they were.
    try {
      isPrelaunch = getArguments().getBoolean("isPrelaunch", false);
      eventId = getArguments().getLong("eventId", eventId);
    } catch (Exception e) {
    }
    // Only the first stored login is used; if the list is empty, authLogin stays null and both the
    // hint and the description are skipped.
    List<AuthLogin> authLogins =
        Application.getInstance().getSession(eventId).getAuthLoginDao().loadAll();
    if (!CollectionUtils.isEmpty(authLogins)) {
      authLogin = authLogins.get(0);
    }
    headerLayout = (LinearLayout) v.findViewById(R.id.ll_profile_header);
    contentLayout = (RelativeLayout) v.findViewById(R.id.background_content);
    emailInputLayout = (TextInputLayout) v.findViewById(R.id.profile_lost_password_editText);
    if (emailInputLayout != null && authLogin != null) {
      emailInputLayout.setHint(authLogin.getLoginLabel());
    }
    submitButton = (Button) v.findViewById(R.id.profile_lost_password_btn);
    if (submitButton != null) {
      submitButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Empty input does nothing, with no dialog and no request; whitespace-only text still
          // counts as input and is sent as is.
          if (emailInputLayout.getEditText().getText().length() > 0) {
            // The dialog cannot be cancelled, so the user waits until onEvent dismisses it.
            progressDialog = new ProgressDialogBuilder(getActivity()).createDialog();
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
            requestPasswordReset(emailInputLayout.getEditText().getText().toString());
          }
        }
      });
    }

    descriptionView = (WebView) v.findViewById(R.id.profile_lost_password_description);
    if (descriptionView != null && authLogin != null && !TextUtils.isEmpty(authLogin.getForgotPwdDesc())) {
      descriptionView.setVisibility(View.VISIBLE);
      descriptionView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
      descriptionView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
      // Wraps the stored description in a minimal page with a device-width viewport and fixed
      // scale, so it fits the screen without zooming; it is loaded with no base URL.
      String html =
          "<html><meta name='viewport' content='width=device-width, minimum-scale=1, maximum-scale=1' /><header><body>";
      html += authLogin.getForgotPwdDesc() + "<body></html>";
      descriptionView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

      descriptionView.setWebViewClient(new SslWarningClient(getActivity()) {

        @Override
        public void onFormResubmission(WebView view, final Message dontResend, final Message resend) {
          // A form re-post is resent at once, without asking the user.
          resend.sendToTarget();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

          // Any URL containing mailto: is handed to an external app through ACTION_VIEW, tagged
          // with this package name; if no app can take it, the exception is only logged. Every
          // other URL is loaded in this same WebView, and returning true keeps the WebView from
          // handling the URL itself.
          if (url.contains("mailto:")) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            i.putExtra(Browser.EXTRA_APPLICATION_ID, getActivity().getApplicationContext().getPackageName());
            try {
              startActivity(i);
            } catch (Exception e) {
              timber.log.Timber.d("User has no application to send email", e);
            }

          } else {
            view.loadUrl(url);
          }

          return true; // do not open in brouwser
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
          super.onPageStarted(view, url, favicon);
          // Hides the view while a page loads; onPageFinished shows it again, so half-loaded
          // content is not displayed.
          descriptionView.setVisibility(View.GONE);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
          super.onPageFinished(view, url);
          descriptionView.setVisibility(View.VISIBLE);
        }

      });

    }

    // applyColors uses the header, content and button views without null checks, so the layout
    // must contain all three.
    applyColors();
    return v;
  }

  private void requestPasswordReset(String email) {
    ProfileLostPasswordService.start(getActivity(), getEventId(), email);
  }

  /**
   * Receives the reset result and runs on the UI thread, because the dialog, toast and activity
   * start must happen there. isVisible() means success: a fixed success string is shown and
   * GEMainActivity is started in a new task with action key_dispatch_profile_connection and
   * isPrelaunch false. Otherwise the event title is shown as the message.
   */
  public void onEvent(final VisibleTitle event) {
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // dismiss the progressDialog
        progressDialog.dismiss();

        String message =
            event.isVisible() ? getString(R.string.password_successfully_reset) : event.getTitle();
        if (event.isVisible()) {

          final Intent returnIntent = new Intent(getActivity(), GEMainActivity.class);
          returnIntent.putExtra("isPrelaunch", false);
          returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          returnIntent.setAction("key_dispatch_profile_connection");
          startActivity(returnIntent);
        }

        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
      }
    });
  }

  private void applyColors() {
    headerLayout.setBackgroundColor(getResources().getColor(
        R.color.ge_profile_background_header_color_reference));
    contentLayout.setBackgroundColor(getResources().getColor(
        R.color.ge_profile_background_content_reference));
    submitButton.setBackgroundColor(getResources().getColor(
        R.color.ge_profile_button_form_color_reference));
    submitButton.setTextColor(getResources()
        .getColor(R.color.ge_profile_text_button_form_color_reference));
  }

  @Override
  protected void setupActionBar() {
    super.setupActionBar();
    // The profile status bar styling is applied only on API 21 and later.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      this.applyProfileStatusBar();
    }
    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    // Makes the action bar background transparent; its up arrow is tinted separately below.
    actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    Drawable upArrow = getHomeIcon();
    // MULTIPLY tints the home icon with the profile header text color.
    upArrow.setColorFilter(new PorterDuffColorFilter(
        getResources().getColor(R.color.ge_profile_text_header_color_reference), PorterDuff.Mode.MULTIPLY));
    actionBar.setHomeAsUpIndicator(upArrow);

    // In prelaunch mode the action bar is hidden after it has been configured.
    if (isPrelaunch) {
      actionBar.hide();
    }
  }

  @Override
  protected boolean hasThemeBackground() {
    // Returns false, so the screen's colors come only from applyColors.
    return false;
  }

  @Override
  public boolean isConnected() {
    return super.isConnected();
  }
}

/*
 * Base activity that, on creation, decides whether the overflow menu counts as forced and starts
 * Fabric with Crashlytics, tagging reports with event, device, locale and profile state. The
 * action bar theme is picked by comparing two reference colors, and the outcome is kept for
 * drawable lookups. Between onResume and onPause the activity is registered on EventBus: text
 * events become message banners, and auth events store a service Intent and ask AccountUtils for
 * an account. On account success, or on a request-code-100 result, the stored Intent is started
 * once and cleared. Resume and pause also report to the application's activity launch tracker.
 */
package com.alsadex.modules.basic;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import logging.core.Logger;

import com.crashlytics.android.Crashlytics;
import com.alsadex.Application;
import com.alsadex.auth.AccountUtils;
import com.alsadex.auth.LeadsAccountHelper;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.text.SubtitleText;
import com.alsadex.common.dto.text.TextValue;
import com.alsadex.common.dto.text.TitleText;
import com.alsadex.common.requests.ActivityResult;
import com.alsadex.common.requests.PendingActivityResult;
import com.alsadex.common.requests.RequestTag;
import com.alsadex.common.ui.dialogs.ExceptionDialog;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.exceptions.GoomeoException;
import de.greenrobot.event.EventBus;
import com.alsadex.modules.start.splash.SplashActivity;
import com.alsadex.ui.GEDesignActivity;
import com.alsadex.utils.AppMessages;
import com.alsadex.utils.ColorUtils;
import com.alsadex.utils.DeviceInfo;
import com.banner.widget.MessageBanner;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Account callbacks arrive here and lead to startServiceAfterAuth or to clearing the pending
 * Intent.
 */
public class GEBaseActivity extends GEDesignActivity implements AccountUtils.AccountCallback, LeadsAccountHelper.LeadsAccountCallback {

    /** True if action bar text color is light. */
    private boolean mIsActionBarLight;

    /** Indicate if the overflow menu should be displayed */
    private boolean mOverflowForced;

    /**
     * Service Intent held until authentication finishes; set by ActivityResult or
     * PendingActivityResult events, started and cleared by startServiceAfterAuth, dropped on
     * account error or cancel.
     */
    private Intent mServiceToLaunchAfterAuth;

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void internalOnCreate(Bundle savedInstanceState) {
        // Above API 10 and either below ICS or without a hardware menu key, no reflection is
        // needed: an API 21 phone with no menu key sets true directly. An API 10 device, or an
        // ICS+ device with a menu key, falls to forceOverflowMenu.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
                && ((Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) || !ViewConfiguration.get(this).hasPermanentMenuKey())) {
            mOverflowForced = true;
        } else {
            mOverflowForced = forceOverflowMenu();
        }
        // Fabric must be set up first, because setCrashlyticsInformations does nothing unless
        // Fabric.isInitialized() is true.
        Fabric.with(new Fabric.Builder(this).kits(new Kit[] {
            new Crashlytics()
        }).debuggable(true).build());
        setCrashlyticsInformations();
    }

    /**
     * Static, and keyed on the application's current event id rather than this activity's intent
     * extra.
     */
    public static void setCrashlyticsInformations() {
        if (Fabric.isInitialized()) {
            Crashlytics.setLong("idEvent", Application.getInstance().getCurrentEventId());
            Crashlytics.setString("phoneId", DeviceInfo.getDeviceId());
            Crashlytics.setString("lang", Locale.getDefault().getLanguage());
            Crashlytics.setString("timezone", TimeZone.getDefault().getDisplayName());
            Crashlytics.setBool("hasProfileAndConnected", ProfileModule.getInstance(Application.getInstance().getCurrentEventId()).hasProfile());
        }
    }

    /**
     * Returns the theme id of actionbar.
     *
     * This is the place where the option for light action bar is done.
     */
    @Override
    protected int getReadyThemeId() {
        // Also stores mIsActionBarLight as a side effect; until this runs, getThemedDrawable and
        // isActionBarLight see the default false.
        mIsActionBarLight = initIsActionBarLight();
        if (mIsActionBarLight) {
            return getReadyThemeLightActionBarId();
        } else {
            return getReadyThemeDarkActionBarId();
        }
    }

    /**
     * Returns the resource theme id with light colors.
     */
    protected int getReadyThemeLightActionBarId() {
        return R.style.GoomeoThemeLight;
    }

    /**
     * Returns the resource theme id with dark colors.
     */
    protected int getReadyThemeDarkActionBarId() {
        return R.style.GoomeoTheme;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return super.getLayoutInflater();
    }

    /**
     * Returns true if actionbar text color is light.
     */
    protected boolean initIsActionBarLight() {
        int refColor = getResources().getColor(R.color.ge_actionbar_text_color_reference);
        int backgroundColor = getResources().getColor(R.color.ge_actionbar_background_color_reference);
        // Returns ColorUtils.isDarkerThan for the text reference color against the background
        // reference color, in that order; true selects the light theme.
        return ColorUtils.isDarkerThan(refColor, backgroundColor);
    }

    /**
     * Returns the drawable resources depending of the theme of the actionbar.
     *
     * @param drawdableIfDark
     *            the drawable to return if the action bar is dark
     * @param drawablesIfLight
     *            the drawable to return if the action bar is light
     */
    public int getThemedDrawable(int drawdableIfDark, int drawablesIfLight) {
        // For example, with the light theme, getThemedDrawable(a, b) returns b.
        return mIsActionBarLight ? drawablesIfLight : drawdableIfDark;
    }

    public boolean isActionBarLight() {
        return mIsActionBarLight;
    }

    /**
     * Force "Overflow menu" to be visible.
     * @return true if "Overflow menu" has been forced, false if it could not be forced.
     */
    protected boolean forceOverflowMenu() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Clearing this private static ViewConfiguration field makes the framework report no
            // permanent menu key, so the overflow button is shown. Any Throwable, such as a
            // missing field on a given Android build, is logged and yields false.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
                return true;
            }
        } catch (Throwable e) {
            Logger.error(e, "Failed to force overflow menu");
        }
        return false;
    }

    public boolean isOverflowForced() {
        return mOverflowForced;
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause and registering after super.onResume keeps every
        // EventBus handler below limited to the resumed state.
        EventBus.getDefault().unregister(this);
        super.onPause();
        decrementActivatedFragmentManager();
    }

    @Override
    protected void onResume() {
        incrementActivatedFragmentManager();
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // isFinishing is false when the activity is recreated, for example on rotation, so the
        // pending-update flag is cleared only on a real finish.
        if (isFinishing()) {
            Application.getInstance().setUpdatePending(false);
        }
        super.onDestroy();
    }

    public void showGoomeoException(GoomeoException e) {
        // Code 0 opens an exception dialog with the error type, code 1 shows a toast, and any
        // other code shows nothing.
        switch (e.getErrorCode()) {
        case 0:
            showError(e.getErrorType(), e.getMessage());
            break;
        case 1:
            showInfoMessage(e.getMessage());
            break;
        }
    }

    protected void decrementActivatedFragmentManager() {
        // Despite the name, this only schedules an upload check for this activity's event.
        Application.getInstance().getActivityLaunchTracker().scheduleUploadCheck(getEventID());
    }

    protected void incrementActivatedFragmentManager() {
        // The non-short-circuit & evaluates every operand; the flag is true only for a
        // SplashActivity launched with neither the "key_nfc" extra set nor a data URI.
        boolean isSplashNoData = (this instanceof SplashActivity) & !getIntent().getBooleanExtra("key_nfc", false)
                & (getIntent().getData() == null);
        Application.getInstance().getActivityLaunchTracker().onActivityStarted(getEventID(), getIntent().getBooleanExtra("key_nfc", false),
                isSplashNoData);
    }

    public void showError(final String errorType, final String message) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final ExceptionDialog dialog = ExceptionDialog.newInstance(errorType, message);
        // Posting to the main looper lets this be called from background threads, such as the
        // EventBus background handlers.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                try {
                    // Showing a DialogFragment can throw, for instance after the state has been
                    // saved; the failure is ignored.
                    dialog.show(fragmentManager, "exception_dialog");
                } catch (Exception e) {
                    // Showing the dialog may fail; ignored
                }
            }
        });
    }

    public void showInfoMessage(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(GEBaseActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void closeKeyboard() {
        InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), 0);
    }

    @Override
    public long getEventID() {
        // The intent's "key_event_id" extra wins; with no intent or no extra, the application's
        // current event id is used.
        return getIntent() == null ? Application.getInstance().getCurrentEventId() : getIntent().getLongExtra("key_event_id",
                Application.getInstance().getCurrentEventId());
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MessageBanner createCroutonUnderActionBar(CharSequence text, MessageBanner.Style style) {
        MessageBanner crouton = MessageBanner.makeText(this, text, style);

        // Push the banner below the action bar unless on ICS or later without an overlaid action bar
        if (!(DeviceInfo.isIcsOrLater() && !getWindow().hasFeature(Window.FEATURE_ACTION_BAR_OVERLAY))) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = getResources().getDimensionPixelSize(com.facebook.react.R.dimen.abc_action_bar_default_height_material);
            crouton.setLayoutParams(params);
        }

        return crouton;
    }

    public void onEventMainThread(TextValue textValue) {
        // The three text event types map to banner styles: TextValue to alert, TitleText to info,
        // SubtitleText to confirm.
        AppMessages.dismissMessage(createCroutonUnderActionBar(textValue.text, MessageBanner.STYLE_ALERT));
    }

    public void onEventMainThread(TitleText textValue) {
        AppMessages.dismissMessage(createCroutonUnderActionBar(textValue.text, MessageBanner.STYLE_INFO));
    }

    public void onEventMainThread(SubtitleText textValue) {
        AppMessages.dismissMessage(createCroutonUnderActionBar(textValue.text, MessageBanner.STYLE_CONFIRM));
    }

    public void onEventMainThread(ActivityResult activityResult) {
        // Only stores the Intent; it starts later, after account success or a request-code-100
        // result.
        mServiceToLaunchAfterAuth = activityResult.getData();
    }

    public void onEventBackgroundThread(PendingActivityResult pendingActivityResult) {
        // A connected user without a profile is sent to GEMainActivity's profile-connection action
        // in a new task, and the pending Intent is left untouched. Otherwise the Intent is stored
        // and an account lookup starts with auth options for this event and the event's request
        // code.
        if (ProfileModule.getInstance(getEventID()).isConnected() && !ProfileModule.getInstance(getEventID()).hasProfile()) {
            Intent intent = new Intent(getApplicationContext(), GEMainActivity.class);
            intent.putExtra("isPrelaunch", true);
            intent.putExtra("key_event_id", getEventID());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("key_dispatch_profile_connection");
            startActivity(intent);
        } else {
            mServiceToLaunchAfterAuth = pendingActivityResult.getData();
            AccountUtils.getOrCreateAccount(this, ModuleSource.getAuthOptions(getEventID(), pendingActivityResult.getRequestCode()), this);
        }
    }

    public void onEventBackgroundThread(RequestTag tag) {
        final long eventId = getEventID();
        // The saved account name for the event is cleared first, and the auth options receive the
        // event id as both event and request code.
        AccountUtils.clearAccountName(eventId);
        AccountUtils.getOrCreateAccount(this, ModuleSource.getAuthOptions(eventId, eventId), this);
    }

    @Override
    public void onGetOrCreateAccountSuccess(Account account) {
        startServiceAfterAuth();
    }

    @Override
    public void onGetOrCreateAccountError() {
        // Dropping the Intent keeps a later success from starting a stale service.
        mServiceToLaunchAfterAuth = null;
        AppMessages.dismissMessage(createCroutonUnderActionBar("Account creation error", MessageBanner.STYLE_ALERT));
    }

    @Override
    public void onGetOrCreateAccountCancelled() {
        mServiceToLaunchAfterAuth = null;
        AppMessages.dismissMessage(createCroutonUnderActionBar("Account creation cancelled", MessageBanner.STYLE_INFO));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 with RESULT_OK and non-null data starts the pending service; super
        // runs for every result.
        if (requestCode == 100 && data != null && resultCode == RESULT_OK) {
            startServiceAfterAuth();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startServiceAfterAuth() {
        if (mServiceToLaunchAfterAuth != null) {
            startService(mServiceToLaunchAfterAuth);
            // Cleared after starting, so each stored Intent starts at most once.
            mServiceToLaunchAfterAuth = null;
        }
    }
}

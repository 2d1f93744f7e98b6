/*
 * Shows a sign-in or sign-up form for one event inside its host activity, forwards the typed
 * credentials to SignInUpService, and finishes the host with RESULT_OK or RESULT_CANCELED. All
 * settings live in the fragment arguments built by newInstance, so they survive recreation.
 * Switching modes replaces the dialog with a new instance under the same tag rather than changing
 * views in place. The submit button stays disabled until the required fields are filled, and the
 * form is locked while a request is pending. Results arrive as EventBus events, which reach the
 * dialog only between onResume and onPause.
 */
package com.alsadex.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.HeaderStyle;
import de.greenrobot.event.EventBus;
import com.alsadex.modules.analytics.StatsTracker;
import com.alsadex.services.SignInUpService;
import com.alsadex.utils.AppMessages;
import com.alsadex.utils.CryptoUtils;
import com.alsadex.utils.ViewUtils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class GEAuthentDialog extends DialogFragment implements TextWatcher {

    public static final String KEY_EVENT_ID = "key_event_id";
    public static final String ARG_LOGIN_HINT = "extra_hint_login";
    public static final String ARG_PASSWORD_HINT = "extra_hint_password";

    /**
     * Static, so one value is shared by every instance; only the getter and setter below touch it
     * here.
     */
    private static String pendingEmail;

    static final String ARG_STATE_SIGN_IN = "extra_state_sign_in";
    static final String ARG_FIRSTNAME = "extra_firstname";
    static final String ARG_LASTNAME = "extra_lastname";
    static final String ARG_PASSWORD = "extra_password";
    static final String ARG_EMAIL = "extra_email";
    static final String ARG_HIDE_PASSWORD = "extra_hide_password";

    private TextView signUpButton;
    private TextView alreadyHaveAccountButton;
    private TextView titleView;
    private EditText emailField;
    private EditText passwordField;
    private EditText firstNameField;
    private EditText lastNameField;
    private ViewGroup messageContainer;
    private ViewGroup formContainer;
    private ViewGroup accountsContainer;
    private View accountsTitle;
    private View rootView;
    private SmoothProgressBar progressBar;

    /**
     * False inflates the sign-in layout and submits with signIn. True inflates the sign-up layout,
     * requires first and last name, and submits with signUp.
     */
    private boolean signInMode;
    /**
     * Resolved hints, kept so switchMode can pass them to the next dialog; passwordHint stays null
     * when the password field is hidden.
     */
    private String loginHint, passwordHint;

    /**
     * Every value goes into the arguments bundle; null strings leave the matching fields empty.
     */
    public static GEAuthentDialog newInstance(boolean signIn, long eventId, String loginHint, String passwordHint, String email, String password, String firstname, String lastname, boolean hidePassword) {
        GEAuthentDialog dialog = new GEAuthentDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_STATE_SIGN_IN, signIn);
        bundle.putString(ARG_FIRSTNAME, firstname);
        bundle.putString(ARG_LASTNAME, lastname);
        bundle.putString(ARG_PASSWORD, password);
        bundle.putString(ARG_EMAIL, email);
        bundle.putLong(KEY_EVENT_ID, eventId);
        bundle.putString(ARG_LOGIN_HINT, loginHint);
        bundle.putString(ARG_PASSWORD_HINT, passwordHint);
        bundle.putBoolean(ARG_HIDE_PASSWORD, hidePassword);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static GEAuthentDialog newInstance(boolean signIn, long eventId, String loginHint, String passwordHint, boolean hidePassword) {
        return newInstance(signIn, eventId, loginHint, passwordHint, null, null, null, null, hidePassword);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribed only while resumed, so the result handlers below can touch the views and the
        // host activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        signInMode = getArguments().getBoolean(ARG_STATE_SIGN_IN);

        rootView = createView();

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(rootView)
                .create();

        // Back closes the whole host activity with RESULT_CANCELED instead of only the dialog;
        // returning true consumes the key.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    StatsTracker.getInstance().logAccountCreation(getEventId(), true);
                    getActivity().finish();
                    return true;
                }

                return false;
            }
        });

        // Outside touches are ignored, so leaving without a result goes through the back-key
        // handler above.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    private View createView() {
        View rootView;

        if (!signInMode)
            rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_authent_sign_in, null);
        else
            rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_authent_sign_up, null);

        // Fields are bound before setup because setupViews and the text watchers read them.
        bindViews(rootView);
        setupViews();

        return rootView;
    }

    /**
     * The name fields and the accounts container are null-checked before use in setup, in case the
     * inflated layout lacks them.
     */
    private void bindViews(View rootView) {
        emailField = (EditText) rootView.findViewById(R.id.edittext_email);
        passwordField = (EditText) rootView.findViewById(R.id.edittext_password);
        firstNameField = (EditText) rootView.findViewById(R.id.edittext_firstname);
        lastNameField = (EditText) rootView.findViewById(R.id.edittext_lastname);
        signUpButton = (TextView) rootView.findViewById(R.id.textview_sign_up);
        alreadyHaveAccountButton = (TextView) rootView.findViewById(R.id.textview_already_have_account);
        progressBar = (SmoothProgressBar) rootView.findViewById(R.id.smoothprogressbar);
        titleView = (TextView) rootView.findViewById(R.id.textview_title);
        messageContainer = (ViewGroup) rootView.findViewById(R.id.appmsg_container);
        formContainer = (ViewGroup) rootView.findViewById(R.id.form_container);
        accountsContainer = (ViewGroup) rootView.findViewById(R.id.accounts_container);
        accountsTitle = rootView.findViewById(R.id.textview_title_accounts);
    }

    private void setupViews() {
        alreadyHaveAccountButton.setOnClickListener(switchModeListener);

        boolean hidePasswordField = getArguments().getBoolean(ARG_HIDE_PASSWORD, false);

        // The watcher is attached before setText, so restoring the argument text already runs
        // updateSignUpButton.
        emailField.addTextChangedListener(this);
        emailField.setText(getArguments().getString(ARG_EMAIL));
        // With the password hidden, the login field defaults to the licence hint; an empty
        // argument also falls back to the default.
        loginHint = getArgumentOrDefault(ARG_LOGIN_HINT, hidePasswordField ? getString(R.string.licence) : getString(R.string.email));
        emailField.setHint(loginHint);

        if (hidePasswordField) {
            // With a single visible field, the keyboard offers Done on it.
            emailField.setImeOptions(EditorInfo.IME_ACTION_DONE);
            passwordField.setVisibility(View.GONE);
        } else {
            passwordField.addTextChangedListener(this);
            passwordField.setText(getArguments().getString(ARG_PASSWORD));
            passwordHint = getArgumentOrDefault(ARG_PASSWORD_HINT, getString(R.string.password));
            passwordField.setHint(passwordHint);
            passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // These action ids come from the layout's IME settings; returning false leaves
                    // any other action to default handling.
                    switch (actionId) {
                        case R.id.ime_action_sign_in:
                            signIn(null);
                            return true;
                        case R.id.ime_action_sign_up:
                            signUp();
                            return true;
                    }

                    return false;
                }
            });
        }

        if (!signInMode) {
            signUpButton.setOnClickListener(signInListener);
        } else {
            signUpButton.setOnClickListener(signUpListener);
        }

        if (lastNameField != null) {
            lastNameField.addTextChangedListener(this);
            lastNameField.setText(getArguments().getString(ARG_LASTNAME));
        }

        if (firstNameField != null) {
            firstNameField.addTextChangedListener(this);
            firstNameField.setText(getArguments().getString(ARG_FIRSTNAME));
        }

        progressBar.setSmoothProgressDrawableColor(HeaderStyle.getInstance().getActionBarColor());
        progressBar.setVisibility(View.INVISIBLE);

        // Final check once every field has been filled from the arguments.
        loadAccounts();
        updateSignUpButton();
    }

    public static String getPendingEmail() {
        return pendingEmail;
    }

    public static void setPendingEmail(String pendingEmail) {
        GEAuthentDialog.pendingEmail = pendingEmail;
    }

    /**
     * Bundle.getString returns the default only for a missing or null value, so the isEmpty check
     * also replaces an empty string. For example, an empty login hint becomes the email or licence
     * string.
     */
    private String getArgumentOrDefault(String key, String defaultValue) {
        String value = null;
        if (getArguments() != null) {
            value = getArguments().getString(key, defaultValue);
        }

        if (!TextUtils.isEmpty(value)) {
            return value;
        }

        return defaultValue;
    }

    private void loadAccounts() {

        if (accountsContainer == null) return;

        AccountManager accountManager = AccountManager.get(getActivity());
        accountManager.getAccountsByType(GEAuthentActivity.ACCOUNT_TYPE);

        // Stored accounts are not listed: the account section stays hidden
        accountsContainer.setVisibility(View.GONE);
        accountsTitle.setVisibility(View.GONE);
    }

    private void updateSignUpButton() {
        // Enabling needs a login and, unless the password is hidden, a password; in signInMode it
        // also needs both names. For example, a hidden password with login "a" and signInMode
        // false gives enabled.
        boolean enabled = !(TextUtils.isEmpty(emailField.getText()) ||
                (TextUtils.isEmpty(passwordField.getText()) && !getArguments().getBoolean(ARG_HIDE_PASSWORD, false)));

        if (signInMode) {
            enabled &= !(TextUtils.isEmpty(firstNameField.getText()) || TextUtils.isEmpty(lastNameField.getText()));
        }
        signUpButton.setEnabled(enabled);
    }

    /**
     * Locks the form while SignInUpService works; the error handler unlocks it, while success
     * finishes the activity.
     */
    private void showProgress() {
        signUpButton.setEnabled(false);
        alreadyHaveAccountButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        if (accountsContainer != null)
            ViewUtils.setEnabledRecursively(TextView.class, accountsContainer, false);

        ViewUtils.setEnabledRecursively(EditText.class, rootView, false);
    }

    private void hideProgress() {
        // The submit button is re-evaluated rather than simply enabled, so it matches the current
        // field contents.
        updateSignUpButton();
        alreadyHaveAccountButton.setEnabled(true);
        progressBar.setVisibility(View.INVISIBLE);

        if (accountsContainer != null)
            ViewUtils.setEnabledRecursively(TextView.class, accountsContainer, true);
        ViewUtils.setEnabledRecursively(EditText.class, rootView, true);
    }

    private View.OnClickListener switchModeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchMode();
        }
    };

    /**
     * With an account, the stored name and AccountManager password are reused. Otherwise the typed
     * login and password are sent (the auth client encrypts the password).
     */
    private void signIn(Account account) {
        timber.log.Timber.d("Clicked on sign in");
        showProgress();

        String loginLicence;
        String password;

        if (account != null) {
            loginLicence = account.name;
            AccountManager accountManager = AccountManager.get(getActivity());
            password = accountManager.getPassword(account);
        } else {
            loginLicence = emailField.getText().toString();
            password = passwordField.getText().toString();
        }

        SignInUpService.startSignIn(getActivity(), getEventId(), loginLicence, password);
    }

    private void signUp() {
        timber.log.Timber.d("Clicked on sign up");
        showProgress();

        String email = emailField.getText().toString();
        // Unlike signIn, sign-up encrypts the password here; if encryption throws, an empty string
        // is sent.
        String password = encryptPassword();
        String firstname = firstNameField.getText().toString();
        String lastname = lastNameField.getText().toString();

        SignInUpService.startSignUp(getActivity(), getEventId(), email, password, firstname, lastname);
    }

    private View.OnClickListener signInListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            signIn(null);
        }
    };

    private View.OnClickListener signUpListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            signUp();
        }
    };

    private void switchMode() {
        // Current input is carried over. In signInMode the names come from the original arguments;
        // otherwise they come from the name fields when the layout has them, else they are empty.
        String email = emailField != null ? String.valueOf(emailField.getText()) : "";
        String password = passwordField != null ? String.valueOf(passwordField.getText()) : "";
        String firstname = signInMode ? getArguments().getString(ARG_FIRSTNAME) : (firstNameField != null ? String.valueOf(firstNameField.getText()) : "");
        String lastname = signInMode ? getArguments().getString(ARG_LASTNAME) : (lastNameField != null ? String.valueOf(lastNameField.getText()) : "");
        boolean hidePasswordField = getArguments().getBoolean(ARG_HIDE_PASSWORD, false);
        // hidePasswordField is passed on so the new dialog shows the same fields.
        GEAuthentDialog geAuthentDialog = newInstance(!signInMode, getEventId(), loginHint, passwordHint, email, password, firstname, lastname, hidePasswordField);
        // The replacement reuses the dialog_authent tag, which GEAuthentActivity checks to avoid a
        // second dialog after recreation.
        dismiss();
        geAuthentDialog.show(getFragmentManager(), "dialog_authent");
    }

    /**
     * AES-encrypts the typed password through CryptoUtils; any exception is logged and yields an
     * empty string.
     */
    private String encryptPassword() {
        String encryptedPassword = "";

        try {
            encryptedPassword = CryptoUtils.aesEncrypt(passwordField.getText().toString());
        } catch (Exception e) {
            timber.log.Timber.w(e, "Cannot encrypt %s in AES", "password");
        }

        return encryptedPassword;
    }

    /**
     * 0 when the arguments carry no event id.
     */
    private long getEventId() {
        return getArguments().getLong(KEY_EVENT_ID);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit in a watched field re-checks whether submitting is allowed.
        updateSignUpButton();
    }

    /**
     * EventBus delivers onEventMainThread methods on the main thread, so views can be updated
     * directly. The form is unlocked and the message is shown in the dialog's own banner
     * container.
     */
    public void onEventMainThread(SignInUpService.SignInErrorEvent event) {
        hideProgress();
        com.banner.widget.MessageBanner banner = com.banner.widget.MessageBanner.makeText(
                getActivity(),
                event.message,
                com.banner.widget.MessageBanner.STYLE_ALERT);

        banner.setParent(messageContainer);

        AppMessages.dismissMessage(banner);
    }

    /**
     * Success ends the whole flow: the host activity returns RESULT_OK with KEY_BOOLEAN_RESULT set
     * to true.
     */
    public void onEventMainThread(SignInUpService.SignInSuccessEvent event) {
        StatsTracker.getInstance().logAccountCreation(getEventId(), true);
        Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_BOOLEAN_RESULT, true);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}

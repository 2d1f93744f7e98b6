/*
 * Shows a confirmation-code form after sign-up and moves on to the profile once the account is
 * ready. onCreateView reads login and password from the arguments, fills the texts from the first
 * stored AuthStructure and wires the button to submitConfirmation. A submit with a non-empty code
 * shows a progress dialog, starts the confirm-code call on SignInUpService and requests an account
 * from ProfileAccountHelper with this fragment as callback. Success arrives through onAccountReady
 * or the EmptySetting handler, and both lead to finishConfirmation. A SignInErrorEvent shows its
 * message, re-enables the button and dismisses the dialog.
 */
package com.alsadex.modules.profile.ui;

import android.accounts.Account;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alsadex.Application;
import com.alsadex.auth.ProfileAccountHelper;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.setting.EmptySetting;
import com.alsadex.common.ui.compat.ProgressDialogBuilder;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.colors.AuthProfileHeaderStyle;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.models.AuthStructure;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.services.SignInUpService;
import com.alsadex.utils.CollectionUtils;

import java.util.List;

/**
 * ProfileAccountHelper reports the result of the account requests back through onAccountReady,
 * onAccountError and onCancelled.
 */
public class ProfileConfirmationFragment extends GEBasicFragment implements ProfileAccountHelper.ProfileAccountCallback{
    /**
     * Login and password default to an empty string when absent from the arguments; they are
     * reused for the confirm-code call and for both account requests.
     */
    private String login;
    private String password;
    private View headerView;
    private EditText codeEditText;
    private Button confirmButton;
    /**
     * A new dialog is built on each submit and is dismissed either by finishConfirmation or by
     * showSignInError.
     */
    private ProgressDialog progressDialog;
    private TextView titleView;
    private TextView descriptionView;
    private AuthStructure authStructure;
    /**
     * This guard lets both success paths, onAccountReady and the EmptySetting handler, call
     * finishConfirmation while the profile is launched only once per fragment instance.
     */
    private boolean confirmationFinished;

    @Override
    protected ModuleSource createModel() {
        return getProfileModule();
    }

    @Override
    protected HeaderStyle createThemeSettings() {
        return getProfileHeaderStyle();
    }

    protected ProfileModule getProfileModule() {
        return ProfileModule.getInstance(getEventId());
    }

    protected AuthProfileHeaderStyle getProfileHeaderStyle() {
        return AuthProfileHeaderStyle.getInstance();
    }

    @Override
    public int getLayoutResId(){
        return R.layout.profile_confirmation_fragment;
    }

    @Override
    protected void bindAdvertViews(View rootView) {
        super.bindAdvertViews(rootView);
    }

    @Override
    protected boolean hasThemeBackground() {
        return false;
    }

    @Override
    public void onAccountReady(Account account) {
        finishConfirmation();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.profile_confirmation_fragment, container, false);
        headerView = view.findViewById(R.id.ll_profile_header);

        // getArguments() must be non-null here, so the fragment has to be created with a Bundle.
        login = getArguments().getString("login","");
        password = getArguments().getString("password","");
        // Only the first stored AuthStructure is used; when the list is empty the field stays null
        // and the texts below are left unset.
        List<AuthStructure> list = Application.getInstance().getCurrentSession().getAuthStructureDao().loadAll();
        if (!CollectionUtils.isEmpty(list)) {
            authStructure = list.get(0);
        }

        codeEditText = (EditText)view.findViewById(R.id.profile_confirmation_code_edittext);
        confirmButton = (Button)view.findViewById(R.id.profile_confirmation_code_button);
        titleView = (TextView)view.findViewById(R.id.profile_confirmation_title);
        descriptionView = (TextView)view.findViewById(R.id.profile_confirmation_description);

        if (authStructure != null) {
            titleView.setText(authStructure.getTitle());
            descriptionView.setText(authStructure.getModerationDesc());
            confirmButton.setText(authStructure.getModerationButton());
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitConfirmation();
            }
        });
        // This must run after the lookups above, because it colors headerView and confirmButton.
        applyThemeColors();
        return view;
    }

    private void applyThemeColors() {
        headerView.setBackgroundColor(getResources().getColor(R.color.ge_profile_background_header_color_reference));
        confirmButton.setBackgroundColor(getResources().getColor(R.color.ge_profile_background_button_header_reference));
        confirmButton.setTextColor(getResources().getColor(R.color.ge_profile_text_button_header_reference));
    }

    private void submitConfirmation() {
        // TextUtils.isEmpty is true only for null or zero length, so a code of "  " (spaces) is
        // still submitted.
        if(!TextUtils.isEmpty(codeEditText.getText())){
            progressDialog = new ProgressDialogBuilder(getActivity()).createDialog();
            progressDialog.setMessage(getString(R.string.updating));
            progressDialog.setCancelable(true);
            progressDialog.show();
            // The code check and the account request start one after the other without waiting, so
            // whichever callback or event arrives first decides which path finishes the screen.
            SignInUpService.startConfirmCode(getActivity(), getEventId(), login, password, codeEditText.getText().toString());
            // This call passes the fragment itself and this as the callback, and uses "native" as
            // the login type.
            ProfileAccountHelper.getOrCreateAccount(this, getActivity(), ModuleSource.getAuthOptions(getEventId(), getEventId()), this, login, password, "native", null);
        } else {
            Toast.makeText(getActivity().getApplicationContext(), "Confirmation code field needs to be filled", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This assumes submitConfirmation already created progressDialog; reaching it through
     * onAccountReady or onEvent first would dereference null.
     */
    private void finishConfirmation() {
        if (confirmationFinished) {
            return;
        }
        confirmationFinished = true;
        progressDialog.dismiss();
        // The cast requires the host activity to be a GEMainActivity.
        GEMainActivity activity = (GEMainActivity)getActivity();
        activity.launchProfileFragment("profile", true, false);
    }

    /**
     * Views may only be touched on the UI thread, so the work is posted there. The button is
     * re-enabled first; unless the profile was already launched, a second account request is made
     * and the screen finishes at once, without waiting for that request's callback.
     */
    public void onEvent(final EmptySetting setting){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setButtonEnabled(true);
                if (confirmationFinished) {
                    return;
                }
                retrySignIn();
                finishConfirmation();
            }
        });
    }

    private void retrySignIn() {
        // This overload takes no fragment, and null is passed where submitConfirmation passes
        // "native".
        ProfileAccountHelper.getOrCreateAccount(getActivity(), ModuleSource.getAuthOptions(getEventId(), getEventId()), this, login, password, null, null);
    }

    public void onEvent(final SignInUpService.SignInErrorEvent event){
        showSignInError(event);
    }

    private void setButtonEnabled(boolean enable){
        // Both flags are set so the button neither reacts to taps nor looks active when disabled.
        confirmButton.setClickable(enable);
        confirmButton.setEnabled(enable);
    }

    private void showSignInError(final SignInUpService.SignInErrorEvent event){
        // Posted to the UI thread for the same reason as the EmptySetting handler, since it
        // updates the button and the dialog.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), event.message, Toast.LENGTH_SHORT).show();
                setButtonEnabled(true);
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        // The action bar is set up again on every resume, not just once at creation.
        setupActionBar();
    }

    @Override
    protected void setupActionBar(){
        super.setupActionBar();
        // applyProfileStatusBar is called only on API 21 (Lollipop) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyProfileStatusBar();
        }
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        ColorDrawable backgroundColor = new ColorDrawable(Color.TRANSPARENT);
        // The transparent bar lets the colored header view below show through.
        actionBar.setBackgroundDrawable(backgroundColor);
        actionBar.setDefaultDisplayHomeAsUpEnabled(false);
        Drawable icon = getHomeIcon();
        // MULTIPLY tints the home icon with the profile text color; a white pixel (1,1,1) times
        // that color gives exactly that color, while transparent pixels stay transparent.
        icon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.ge_profile_text_header_color_reference), PorterDuff.Mode.MULTIPLY));
        actionBar.setHomeAsUpIndicator(icon);
    }

    @Override
    protected boolean shouldStartLoading() {
        return true;
    }
}

/*
 * Shows a login prompt for the leads module. Tapping the button asks LeadsAccountHelper to get or
 * create an account, with this fragment as the callback. Success, reported either through the
 * callback or through an activity result with request code 100, ends in openLeadsAfterLogin. That
 * method stores the splash flag for the current event and replaces the last fragment with the
 * default leads fragment. Errors and cancellations only show a short toast.
 */
package com.alsadex.modules.leads;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alsadex.Application;
import com.alsadex.auth.LeadsAccountHelper;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.utils.BooleanUtils;

public class LeadsAskForLoginFragment extends LeadsBasicFragment implements View.OnClickListener, LeadsAccountHelper.LeadsAccountCallback {

    /**
     * Only the module id goes into the arguments, and getModuleId in the base class reads it back.
     */
    public static LeadsAskForLoginFragment newInstance(String moduleId) {
        LeadsAskForLoginFragment fragment = new LeadsAskForLoginFragment();
        fragment.setArguments(createModuleArgs(moduleId));
        return fragment;
    }

    public LeadsAskForLoginFragment() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.leads_ask_login_fragment;
    }

    private Button loginButton;

    @Override
    protected void bindAdvertViews(View rootView) {
        super.bindAdvertViews(rootView);
        // The layout must contain button_leads_login, or the cast and the listener call fail with
        // a null view.
        loginButton = (Button) rootView.findViewById(R.id.button_leads_login);
        loginButton.setOnClickListener(this);
    }

    @Override
    protected void loadAdverts() {
        // Base loading runs first, and only then is the disclaimer dialog offered.
        super.loadAdverts();
        showDisclaimerIfNeeded();
    }

    private void onLoginClicked() {
        // The fragment is passed both as the host that starts the login flow and as the callback,
        // and the event id fills both parameters of getAuthOptions.
        LeadsAccountHelper.getOrCreateAccount(this, getActivity(), ModuleSource.getAuthOptions(getEventId(), getEventId()), this);
    }

    @Override
    public void onClick(View v) {
        onLoginClicked();
    }

    @Override
    public void onGetOrCreateAccountSuccess(Account account) {
        openLeadsAfterLogin();
    }

    @Override
    public void onGetOrCreateAccountError() {
        Toast.makeText(getActivity(), "ERROR", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetOrCreateAccountCancelled() {
        Toast.makeText(getActivity(), "CANCELLED", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 with RESULT_OK counts as a successful login, and any other result code
        // for it is reported as a cancellation. Every request code, including 100, is still passed
        // on to super.
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    openLeadsAfterLogin();
                } else {
                    onGetOrCreateAccountCancelled();
                }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void openLeadsAfterLogin() {
        // The splash flag comes from the model's leads settings, and nullToFalse turns a missing
        // value into false.
        Application.getInstance().setShowSplash(
                Application.getInstance().getCurrentEventId(), BooleanUtils.nullToFalse(getModel().getLeadsSettings().getShowSplash()));
        // The cast assumes the host is a GEMainActivity and throws ClassCastException otherwise.
        GEMainActivity activity = (GEMainActivity) getActivity();
        // The last fragment is removed before the default leads fragment is added under the tag
        // "leads".
        activity.removeLastFragment();
        activity.addFragment(LeadsFragmentFactory.createFragment(activity, LeadsFragmentFactory.getDefaultModule()), "leads");
    }
}

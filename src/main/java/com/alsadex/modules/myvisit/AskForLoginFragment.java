/*
 * Shows a login prompt for the visit module. Tapping its button starts account lookup or creation.
 * Success arrives either through the account callback or through an activity result with request
 * code 100 and RESULT_OK, and both paths run onLoginComplete. That method resets the event's
 * last-visit timestamp, queues a visit upload at the head of the upload queue, starts the upload
 * service and replaces this prompt with the visit screen. Errors and cancellations only show a
 * short toast and leave the prompt in place.
 */
package com.alsadex.modules.myvisit;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alsadex.Application;
import com.alsadex.auth.AccountUtils;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.leads.SendMyVisitTask;
import com.alsadex.common.leads.UploadTaskManager;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.modules2.VisitProvider;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.colors.VisitHeaderStyle;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.services.UploadTaskService;

public class AskForLoginFragment extends GEBasicFragment implements View.OnClickListener, AccountUtils.AccountCallback {

    private Button loginButton;

    @Override
    public int getLayoutResId() {
        return R.layout.ask_login_fragment;
    }

    @Override
    protected boolean isRefreshAllowed() {
        return false;
    }

    @Override
    protected boolean hasThemeBackground() {
        return false;
    }

    @Override
    protected ModuleSource createModel() {
        return getVisitProvider();
    }

    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);

        loginButton = (Button) view.findViewById(R.id.button_login);
        // Every tap on the login button goes to onClick, which only calls startLogin.
        loginButton.setOnClickListener(this);
    }

    @Override
    protected HeaderStyle createThemeSettings() {
        return getHeaderStyle();
    }

    protected VisitHeaderStyle getHeaderStyle() {
        return VisitHeaderStyle.getInstance();
    }

    private void startLogin() {
        // The event id is passed as both arguments of getAuthOptions. This fragment serves both as
        // the host and as the callback that receives success, error or cancellation.
        AccountUtils.getOrCreateAccount(this, getActivity(), ModuleSource.getAuthOptions(getEventId(), getEventId()), this);
    }

    @Override
    public void onGetOrCreateAccountSuccess(Account account) {
        onLoginComplete();
    }

    @Override
    public void onGetOrCreateAccountError() {
        Toast.makeText(getActivity(), "ERROR", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetOrCreateAccountCancelled() {
        Toast.makeText(getActivity(), "CANCELLED", Toast.LENGTH_SHORT).show();
    }

    protected VisitProvider getVisitProvider() {
        return VisitProvider.getInstance();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only request code 100 is handled here. A result code other than RESULT_OK counts as
            // a cancellation, and every result still reaches the superclass afterwards.
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    onLoginComplete();
                } else {
                    onGetOrCreateAccountCancelled();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        startLogin();
    }

    private void onLoginComplete() {
        Application.getInstance().setLastMyVisitTimestamp(getEventId(), 0);

        // The task goes ahead of anything already queued. This path passes true as a second
        // argument, unlike the one-argument task queued when the visit fragment attaches.
        UploadTaskManager.getInstance().addTaskFirst(new SendMyVisitTask(
                Application.getInstance().getCurrentEventId(),
                true));

        UploadTaskService.start(getActivity());

        // The cast requires the host to be a GEMainActivity. The prompt is removed before the
        // visit fragment is added, so the prompt is replaced rather than left underneath, and
        // create(false) asks for no back entry.
        GEMainActivity activity = (GEMainActivity) getActivity();
        activity.removeLastFragment();
        activity.addFragment(MyVisitFragmentFactory.create(false), "myvisit");
    }
}

/*
 * Hosts GEAuthentDialog as the add-account screen, on an empty FrameLayout, for the event id
 * passed in its intent.
 */
package com.alsadex.auth;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.alsadex.common.FragmentAccountAuthenticatorActivity;
import com.alsadex.models.LeadsSettings;

public class GEAuthentActivity extends FragmentAccountAuthenticatorActivity {

    /**
     * AccountUtils lists, creates and invalidates accounts under this type.
     */
    public static final String ACCOUNT_TYPE = "com.alsadex.carrefourpathologie.auth";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(new FrameLayout(this));
        long eventId = getIntent().getLongExtra(GEAuthentDialog.KEY_EVENT_ID, 0);
        // 0 is the getLongExtra default, so it means no event id was passed.
        if (eventId == 0) {
            timber.log.Timber.e("EventID must be passed");
            finish();
        }

        // After recreation the fragment manager restores the shown dialog under this tag, so a new
        // one is only added on first creation.
        if (getSupportFragmentManager().findFragmentByTag("dialog_authent") == null) {
            GEAuthentDialog authentDialog = GEAuthentDialog.newInstance(false, eventId, getIntent().getStringExtra("arg_login_hint"), getIntent().getStringExtra("arg_password_hint"), LeadsSettings.getLeadsHidePassword());
            authentDialog.show(getSupportFragmentManager(), "dialog_authent");
        }
    }
}

/*
 * Full-screen QR scanner that sets a decode callback on the ZXingFragment with id scanner each
 * time it resumes. A result is handled only when the intent extra qrCodeType is "vcard". Text with
 * both vCard begin and end markers goes to ContactScanHandler for the current event, and the
 * activity finishes if that succeeds. Other text is shown in a toast, and both failure paths
 * restart scanning after 500 ms. System bars are hidden after creation and again whenever the
 * window regains focus.
 */
package com.alsadex.modules.leads;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import logging.core.Logger;

import com.google.zxing.Result;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.dispatch.ContactScanHandler;
import com.alsadex.modules.basic.GEBaseActivity;
import com.alsadex.utils.DeviceInfo;

import zxing.library.ZXingFragment;

public class LeadsScanActivity extends GEBaseActivity {

    private View decorView;
    /**
     * Read from the intent extras; it stays null when there are no extras, and then no scan is
     * handled.
     */
    private String qrCodeType;

    @Override
    protected void internalOnCreate(Bundle savedInstanceState) {
        super.internalOnCreate(savedInstanceState);

        setContentView(R.layout.leads_activity_scan);

        decorView = getWindow().getDecorView();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            qrCodeType = bundle.getString("qrCodeType");
        }
    }

    @Override
    protected int getReadyThemeId() {
        return com.facebook.react.R.style.Theme_AppCompat_Light_NoActionBar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        final ZXingFragment scanner = (ZXingFragment) getSupportFragmentManager()
                .findFragmentById(R.id.scanner);
        // Set again on every resume, so it replaces any earlier callback.
        scanner.setDecodeCallback(new zxing.library.DecodeCallback() {
            @Override
            public void handleBarcode(final Result result, Bitmap bitmap, float v) {
                Logger.debug("Scanned %s", result);
                if ("vcard".equals(qrCodeType)) {

                    if (result.toString().contains("BEGIN:VCARD") && result.toString().contains("END:VCARD")) {

                         boolean success = new ContactScanHandler(LeadsScanActivity.this, getEventID()).handleScan(result);
                        if (success) {
                            finish();
                        } else {
                            // The handler returned false, so the screen stays open and scanning
                            // resumes after 500 ms.
                            scanner.restartScanningIn(500);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), result.toString(),
                                Toast.LENGTH_LONG).show();
                        // Resume scanning after a short delay
                        scanner.restartScanningIn(500);
                    }
                }


            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system can show the hidden bars again, so the flags are reapplied each time focus
        // returns.
        if (hasFocus) {
            hideSystemUi();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        hideSystemUi();
    }

    @TargetApi(11)
    private void hideSystemUi() {
        // The flags are applied only on ICS or later; on older devices the bars stay visible.
        if (DeviceInfo.isIcsOrLater()) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}

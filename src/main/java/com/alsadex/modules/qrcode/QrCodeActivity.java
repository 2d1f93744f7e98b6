package com.alsadex.modules.qrcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.dispatch.ScanResultHandler;
import com.alsadex.modules.basic.GEBaseActivity;
import com.google.zxing.Result;

import zxing.library.ZXingFragment;

/**
 * The QR code scanner. Each scan goes to {@link ScanResultHandler}, as a lead when the scanner was
 * opened from the leads module; a handled scan closes the scanner, an unhandled one scans again.
 * Who opened it (leads, the HD map) and the expected leads code type are kept in static state
 * that the handlers read, and a leads scan that closed the scanner asks the leads screen to show
 * it ({@link #isFinishRequested()}). A handler may keep the scanner open ({@link #restartScanning()}).
 */
public class QrCodeActivity extends GEBaseActivity {

    /** The type of leads code expected ("vcard" or a badge type), from the "qrCodeType" extra. */
    public static String qrCodeType;
    /**
     * Static so the scan handlers can read them without the activity. internalOnCreate sets them
     * again each time the scanner opens.
     */
    private static boolean fromLeads;
    private static boolean fromMapHD;
    private static boolean finishRequested;
    /** Set while a scan is handled when the handler wants the scanner to stay open. */
    private static boolean restartRequested;

    public static boolean isFromLeads() {
        return fromLeads;
    }

    public static boolean isFromMapHD() {
        return fromMapHD;
    }

    public static boolean isFinishRequested() {
        return finishRequested;
    }

    public static void setFinishRequested(boolean requested) {
        finishRequested = requested;
    }

    /**
     * Asks the scanner to go on scanning after the scan being handled, instead of closing.
     */
    public static void restartScanning() {
        restartRequested = true;
    }

    @Override
    protected void internalOnCreate(Bundle savedInstanceState) {
        super.internalOnCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        Bundle extras = getIntent().getExtras();
        // Without extras the type is null and both origins are false.
        qrCodeType = extras != null ? extras.getString("qrCodeType") : null;
        fromLeads = extras != null && extras.getBoolean("fromLeads", false);
        fromMapHD = extras != null && extras.getBoolean("fromMapHD", false);
        finishRequested = false;
    }

    @Override
    protected int getReadyThemeId() {
        return com.facebook.react.R.style.Theme_AppCompat_Light_NoActionBar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, replacing the callback set before.
        final ZXingFragment scanner = (ZXingFragment) getSupportFragmentManager().findFragmentById(R.id.scanner);
        scanner.setDecodeCallback(new zxing.library.DecodeCallback() {
            @Override
            public void handleBarcode(Result result, Bitmap bitmap, float scaleFactor) {
                // Both are cleared before each scan, so a restart request or encounter id left by
                // an earlier scan is not taken for this one.
                restartRequested = false;
                ScanResultHandler.lastEncounterId = null;
                // a lead saved from the leads screen is answered false, yet the scan was taken
                boolean handled = new ScanResultHandler(QrCodeActivity.this, getEventID())
                        .handleScanResult(result, fromLeads)
                        || (fromLeads && !TextUtils.isEmpty(ScanResultHandler.getLastEncounterId()));
                // A restart asked for by a handler wins over a handled result.
                if (restartRequested) {
                    restartRequested = false;
                    scanner.restartScanningIn(500);
                } else if (handled) {
                    // Only a leads scan asks the leads screen to show the result after the scanner
                    // closes.
                    finishRequested = fromLeads;
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // An unhandled code is ignored, and scanning resumes after 500 ms.
                    scanner.restartScanningIn(500);
                }
            }
        });
    }
}

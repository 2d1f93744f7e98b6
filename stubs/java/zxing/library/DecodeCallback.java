// Decode callback of ZXingFragment, a barcode-scanner fragment library that no registry serves
// (see ZXingFragment). It is told each decoded result.
package zxing.library;

import android.graphics.Bitmap;

import com.google.zxing.Result;

public interface DecodeCallback {
    /**
     * A decoded result, with the camera frame it was read from (may be null) and that frame's
     * scale to the preview.
     */
    void handleBarcode(Result result, Bitmap barcode, float scaleFactor);
}

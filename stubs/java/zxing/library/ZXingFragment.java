// Stand-in for ZXingFragment, a barcode-scanner fragment library that no registry serves. The real
// fragment shows the camera preview and decodes its frames; a camera is a device and can't be had
// here, so this one shows an empty preview area and hands the results given to decoded() to the
// caller's DecodeCallback, pausing after each one until the caller restarts scanning.
package zxing.library;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.Result;

public class ZXingFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DecodeCallback callback;
    private boolean paused;

    private final Runnable resume = new Runnable() {
        @Override
        public void run() {
            paused = false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout preview = new FrameLayout(inflater.getContext());
        preview.setBackgroundColor(Color.BLACK);
        return preview;
    }

    /**
     * Sets the callback told of each decoded result.
     */
    public void setDecodeCallback(DecodeCallback callback) {
        this.callback = callback;
    }

    /**
     * Takes scanning up again after the given delay in milliseconds.
     */
    public void restartScanningIn(int delayMillis) {
        handler.removeCallbacks(resume);
        handler.postDelayed(resume, delayMillis);
    }

    /**
     * A decoded result: the callback gets it unless scanning is paused, and scanning then pauses.
     */
    public void decoded(Result result, Bitmap barcode, float scaleFactor) {
        if (!paused && callback != null) {
            paused = true;
            callback.handleBarcode(result, barcode, scaleFactor);
        }
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(resume);
        super.onDestroyView();
    }
}

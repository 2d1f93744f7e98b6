/*
 * Static helpers that choose an API-level-specific path for moving a view vertically and for
 * asking whether a view responds to clicks.
 */
package com.alsadex.common.ui.compat;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.TranslateAnimation;

public class ViewPositionHelper {


    public static void setTranslationOffset(View view, int offset) {
        if(Build.VERSION.SDK_INT < 11) { //pre honeycomb
            animateTranslationY(view, offset);
        } else {
            setTranslationYCompat(view, offset);
        }
    }

    /**
     * A zero-length animation with fillAfter keeps the view drawn at the offset; it moves only the
     * drawing, not the view's layout position.
     */
    private static void animateTranslationY(View view, float toYDelta) {
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, toYDelta);
        anim.setFillAfter(true);
        anim.setDuration(0);
        view.startAnimation(anim);
    }

    @TargetApi(11)
    private static void setTranslationYCompat(View view, float value) {
        view.setTranslationY(value);
    }


    public static boolean isClickableView(View view) {
        if(Build.VERSION.SDK_INT < 15) { //that version doesn't have hasOnClickListeners
            return isClickableLegacy(view);
        } else {
            return hasClickListenersCompat(view);
        }
    }

    /**
     * Reports the clickable flag, which can be true with no listener attached, so the two paths
     * may answer differently for the same view.
     */
    private static boolean isClickableLegacy(View v) {
        return v.isClickable();
    }

    @TargetApi(15)
    private static boolean hasClickListenersCompat(View v) {
        return v.hasOnClickListeners();
    }
}

/*
 * Toggles a checked flag on each click of a LinearLayout, exposes it as the android checked
 * drawable state and swaps a child icon between two visit report drawables. The constructor makes
 * the layout its own click listener; onClick calls any external listener first and then toggle, so
 * that listener still sees the state from before the click. setChecked refreshes the drawable
 * state and calls animateIcon, which cross-fades the icon on ICS or later and otherwise sets the
 * new image at once.
 */
package com.alsadex.common.ui.views.layouts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.utils.DeviceInfo;

/**
 * 
 * Layout for the visit report action button
 */
public class VisitReportLinearLayout extends LinearLayout implements View.OnClickListener, Checkable {

    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    private boolean checked = false;
    private OnClickListener externalClickListener;

    public VisitReportLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // The parent setter is used because the override below only records the external listener.
        super.setOnClickListener(this);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(final boolean checked) {
        // An unchanged value does nothing, so no animation restarts.
        if (checked != this.checked) {
            this.checked = checked;
            refreshDrawableState();
            animateIcon((ImageView) findViewById(R.id.checkable_linearlayout_icon),
                    this.checked ? R.drawable.visit_report_button_icon_checked
                            : R.drawable.visit_report_button_icon_unchecked);
        }
    }

    @TargetApi(14)
    private void animateIcon(final ImageView icon, final int iconRes) {
        // When this is false, none of the animator or alpha calls below run, since the
        // @TargetApi(14) annotation marks them as needing API 14.
        final boolean animate = DeviceInfo.isIcsOrLater();

        // A set still running from a previous change is ended at its final values, and the icon is
        // made fully opaque before the new fade-out starts.
        if (DeviceInfo.isIcsOrLater() && icon.getTag() != null && icon.getTag() instanceof Animator) {
            ((Animator) icon.getTag()).end();
            icon.setAlpha(1.0f);
        }

        if (!animate) {
            icon.setImageResource(iconRes);
        } else {
            final int duration = getResources().getInteger(android.R.integer.config_shortAnimTime);

            final Animator fadeOutAnim = ObjectAnimator.ofFloat(icon, View.ALPHA, 0.0f);
            // The fade-out takes half the short animation time, for example 100 ms of 200, and the
            // image is swapped only when it ends; the fade-in and the scale from 0 to 1 then take
            // the full 200 ms.
            fadeOutAnim.setDuration(duration / 2);
            fadeOutAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    icon.setImageResource(iconRes);
                }
            });

            final AnimatorSet fadeInScaleIn = new AnimatorSet();
            fadeInScaleIn.setDuration(duration);
            fadeInScaleIn.playTogether(ObjectAnimator.ofFloat(icon, View.ALPHA, 1.0f),
                    ObjectAnimator.ofFloat(icon, View.SCALE_X, 0.f, 1f), ObjectAnimator.ofFloat(icon, View.SCALE_Y,
                            0f, 1.0f));

            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(fadeOutAnim, fadeInScaleIn);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    // Clearing the tag when the whole sequence ends tells the next call there is
                    // no running animation to stop.
                    icon.setTag(null);
                }
            });
            icon.setTag(animatorSet);

            animatorSet.start();
        }
    }

    public void setExternalOnClickListener(final OnClickListener l) {
        externalClickListener = l;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public int[] onCreateDrawableState(final int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        externalClickListener = l;
    }

    @Override
    public void onClick(final View v) {
        if (externalClickListener != null) {
            externalClickListener.onClick(v);
        }
        toggle();
    }

}

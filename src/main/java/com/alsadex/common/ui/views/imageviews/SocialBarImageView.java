/*
 * Shows a numeric badge over the image and animates it as the count changes. The badge is created
 * the first time setBadgeCount receives a positive count, using colors that setBadgeColors must
 * already have stored. It grows in when shown, does a short scale bounce when its number changes,
 * and hides when the count drops to zero or the view becomes GONE.
 */
package com.alsadex.common.ui.views.imageviews;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.libs.viewbadger.BadgeView;
import com.alsadex.utils.DisplayUtils;

/**
 * A custom ImageView that shows a count badge.
 */
public class SocialBarImageView extends ImageView {

    /**
     * Null until the first positive count, and then reused for the life of the view.
     */
    private BadgeView badge;
    /**
     * These three colors are applied only when the badge is created, so changing them later has no
     * effect on an existing badge.
     */
    private int badgeColor;
    private int badgeStrokeColor;
    private int badgeTextColor;
    /**
     * View animations used to show the badge; both last 330 ms.
     */
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * These property animators act on the badge, so they are built only after it exists.
     */
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    private AnimatorSet bounceAnimator;

    public SocialBarImageView(Context context) {
        this(context, null);
    }

    public SocialBarImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialBarImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAnimations();

    }

    private void initAnimations() {
        // Scales from nothing to full size, and the overshoot makes it swell slightly past full
        // size before settling.
        showAnimation = new ScaleAnimation(0, 1, 0, 1);
        showAnimation.setInterpolator(new OvershootInterpolator());
        showAnimation.setDuration(330);
        hideAnimation = new ScaleAnimation(1, 0, 1, 0);
        hideAnimation.setInterpolator(new AnticipateInterpolator());
        hideAnimation.setDuration(330);
    }

    private void createBadgeAnimations() {
        // Just creating the animation but not yet starting it
        scaleXAnimator = ObjectAnimator.ofFloat(badge, "scaleX", 1.3f).setDuration(150);
        scaleXAnimator.setInterpolator(new AccelerateInterpolator());
        // One reversed repeat makes each axis grow to 1.3 and come back, for a 300 ms bounce in
        // total.
        scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleXAnimator.setRepeatCount(1);
        scaleYAnimator = ObjectAnimator.ofFloat(badge, "scaleY", 1.3f).setDuration(150);
        scaleYAnimator.setInterpolator(new AccelerateInterpolator());
        scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleYAnimator.setRepeatCount(1);
        bounceAnimator = new AnimatorSet();
        bounceAnimator.playTogether(scaleXAnimator, scaleYAnimator);
    }

    /**
     * Must be called before the first positive setBadgeCount to have any effect.
     */
    public void setBadgeColors(int badgeColor, int badgeStrokeColor, int badgeTextColor) {
        this.badgeColor = badgeColor;
        this.badgeStrokeColor = badgeStrokeColor;
        this.badgeTextColor = badgeTextColor;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The badge is hidden without animation when this view is GONE, so it does not linger
        // apart from it.
        if (visibility == View.GONE && badge != null && badge.isShown()) {
            badge.hide(false);
        }
    }

    public void setBadgeCount(int count, boolean animate) {
        // Zero and negative counts both hide the badge rather than showing a number.
        if (count > 0) {
            if (badge == null) {
                // Inflated without a parent and then tied to this view through setTargetView.
                badge = (BadgeView) LayoutInflater.from(getContext()).inflate(R.layout.badge_socialbar, null, false);
                LayerDrawable layerDrawable = ((LayerDrawable) badge.getBackground());
                // The background is cast to LayerDrawable and its first two layers are tinted with
                // MULTIPLY, so the layout's badge background needs at least two layers.
                layerDrawable.getDrawable(0).setColorFilter(badgeColor, PorterDuff.Mode.MULTIPLY);
                layerDrawable.getDrawable(1).setColorFilter(badgeStrokeColor, PorterDuff.Mode.MULTIPLY);
                badge.setTextColor(badgeTextColor);
                badge.setTargetView(this);
                badge.setBadgePosition(5);
                badge.setBadgeMargin(DisplayUtils.dpToPx(12), DisplayUtils.dpToPx(8));
                createBadgeAnimations();
            }
            // A hidden badge gets its text and appears, either with the overshoot scale-in or at
            // once.
            if (!badge.isShown()) {
                badge.setText(String.valueOf(count));
                if (animate) {
                    badge.show(showAnimation);
                } else {
                    badge.show(false);
                }
            } else if (!badge.getText().toString().equals(String.valueOf(count))) {
                badge.setText(String.valueOf(count));
                // A bounce already in progress is not restarted, so rapid updates change the text
                // without restarting the animation.
                if (animate && !bounceAnimator.isRunning()) {
                    bounceAnimator.cancel();
                    bounceAnimator.start();
                }
            }
        } else {
            if (badge != null && badge.isShown()) {
                badge.hide(false);
            }
        }
    }
}

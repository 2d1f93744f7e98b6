/*
 * Shows a small TextView badge over another view. setTargetView puts the badge in a new
 * FrameLayout that takes the target's place and index in its parent, so the two overlap. show()
 * gives the badge a default rounded red background if it has none, sets FrameLayout gravity and
 * margins from the chosen position, and makes it visible, fading it in if asked. hide() clears the
 * shown flag at once and, when animated, lets the fade run before hiding the badge. Position and
 * margins are read only in show(), so changes take effect at the next show().
 */
package com.alsadex.libs.viewbadger;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small text badge (a count, for instance) shown over a corner or the centre of another view.
 * setTargetView wraps the target in a FrameLayout in its parent, with the badge over it; the badge
 * stays hidden until shown.
 */
public class BadgeView extends TextView {

    /**
     * Used as FrameLayout gravity in applyLayoutParams; any other value gets no gravity and no
     * margins.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    /**
     * Opaque red in ARGB, used only when the badge has no background of its own.
     */
    private static final int DEFAULT_BADGE_COLOR = 0xffff0000;

    private int badgePosition = POSITION_TOP_RIGHT;
    private int horizontalMargin;
    private int verticalMargin;
    /**
     * Set by show() and cleared by hide(); isShown() reports this rather than the visibility of
     * the view tree.
     */
    private boolean shown;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 5 dp from the edges by default, e.g. 10 pixels at a density of 2.
        int defaultMargin = dipToPixels(5);
        horizontalMargin = defaultMargin;
        verticalMargin = defaultMargin;
        // Hidden from the start; only show() makes it visible.
        setVisibility(View.GONE);
    }

    /**
     * Puts the badge over the target: the target is replaced in its parent by a FrameLayout that
     * holds the target, then the badge.
     */
    public void setTargetView(View target) {
        // Detaches the badge from an earlier target's container first; that container stays around
        // the old target.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        // A target that has no parent gets no badge, and the badge is left detached.
        if (parent == null) {
            return;
        }
        // The container takes the target's old layout parameters and index, so the parent lays it
        // out where the target was.
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        int index = parent.indexOfChild(target);
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, targetParams);
        // The target fills the container, which keeps the target's old slot in the parent.
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setVisibility(View.GONE);
        // Added last, so it is drawn above the target.
        container.addView(this);
        parent.invalidate();
    }

    /**
     * One of the POSITION_ constants.
     */
    public void setBadgePosition(int position) {
        badgePosition = position;
    }

    /**
     * Distances from the target's edges; on the centre position they move the badge right and
     * down from the centre.
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        horizontalMargin = horizontal;
        verticalMargin = vertical;
    }

    public void show() {
        show(false, null);
    }

    public void show(boolean animate) {
        show(animate, fadeIn());
    }

    public void show(Animation animation) {
        show(true, animation);
    }

    public void hide(boolean animate) {
        hide(animate, fadeOut());
    }

    public void hide(Animation animation) {
        hide(true, animation);
    }

    /**
     * Whether the badge has been shown and not hidden since.
     */
    @Override
    public boolean isShown() {
        return shown;
    }

    private void show(boolean animate, Animation animation) {
        // A background set by the caller is kept; the default rounded shape is made only when
        // there is none.
        if (getBackground() == null) {
            float radius = dipToPixels(8);
            // Eight values, an x and a y radius for each corner, all 8 dp.
            float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            ShapeDrawable background = new ShapeDrawable(new RoundRectShape(radii, null, null));
            background.getPaint().setColor(DEFAULT_BADGE_COLOR);
            setBackgroundDrawable(background);
        }
        // Layout parameters are rebuilt on each show, so position and margin changes made since
        // the last show are picked up.
        applyLayoutParams();
        if (animate && animation != null) {
            startAnimation(animation);
        }
        setVisibility(View.VISIBLE);
        shown = true;
    }

    /**
     * An animated hide lets the animation run before the badge goes.
     */
    private void hide(boolean animate, Animation animation) {
        // Cleared before the animation starts, so the end callback can tell whether show() was
        // called during the fade.
        shown = false;
        if (animate && animation != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                }

                @Override
                public void onAnimationEnd(Animation a) {
                    // A show() during the fade sets shown again, and the badge then stays visible.
                    if (!shown) {
                        setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }
            });
            startAnimation(animation);
        } else {
            setVisibility(View.GONE);
        }
    }

    private void applyLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.setMargins(horizontalMargin, verticalMargin, 0, 0);
                break;
            case POSITION_TOP_RIGHT:
                params.gravity = Gravity.RIGHT | Gravity.TOP;
                params.setMargins(0, verticalMargin, horizontalMargin, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                params.setMargins(horizontalMargin, 0, 0, verticalMargin);
                break;
            case POSITION_BOTTOM_RIGHT:
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                params.setMargins(0, 0, horizontalMargin, verticalMargin);
                break;
            case POSITION_CENTER:
                params.gravity = Gravity.CENTER;
                params.setMargins(horizontalMargin, verticalMargin, 0, 0);
                break;
            // Unknown positions keep WRAP_CONTENT with no gravity or margins.
            default:
                break;
        }
        setLayoutParams(params);
    }

    /**
     * A new animation on each call, since hide() sets its own listener on the one it gets.
     */
    private static Animation fadeIn() {
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(200);
        return animation;
    }

    private static Animation fadeOut() {
        Animation animation = new AlphaAnimation(1, 0);
        animation.setDuration(200);
        return animation;
    }

    private int dipToPixels(int dip) {
        // Truncated toward zero, e.g. 5 dp at density 1.5 gives 7 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }
}

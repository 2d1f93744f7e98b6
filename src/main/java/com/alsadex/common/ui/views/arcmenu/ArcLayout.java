/*
 * Places children on a quarter arc of fixed radius around the centre when expanded, and stacks
 * them hidden at the centre when collapsed. childFrame gives both positions; onLayout uses the
 * current state, and switchState flips that state and can animate each child between centre and
 * arc with a spinning move. The layout asks for a square big enough for a child at the radius on
 * any side.
 */
package com.alsadex.common.ui.views.arcmenu;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

/**
 * Lays its children out on an arc around its centre: a quarter circle opening up and to the left
 * when expanded; when collapsed they sit hidden at the centre. {@link #switchState(boolean)} moves
 * them between the two, spinning as they go.
 */
public class ArcLayout extends ViewGroup {

    /**
     * Angles on screen axes, where y grows downwards: 180 degrees points left and 270 points up,
     * so children spread from the left of the centre round to above it.
     */
    private static final float FROM_DEGREES = 180f;
    private static final float TO_DEGREES = 270f;
    /**
     * Converted to pixels once in the constructor; at density 2 the radius is 200 px.
     */
    private static final int RADIUS_DP = 100;
    private static final int DURATION = 300;

    private final int radius;
    private boolean expanded = false;

    public ArcLayout(Context context) {
        this(context, null);
    }

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = (int) (RADIUS_DP * context.getResources().getDisplayMetrics().density);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Expands a collapsed layout and collapses an expanded one.
     */
    public void switchState(boolean showAnimation) {
        // The state flips before anything is laid out, so every requestLayout below places
        // children for the new state.
        final boolean expanding = !expanded;
        expanded = expanding;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (showAnimation) {
                // The arc frame is used in both directions; dx and dy are the child's offset from
                // its centred, collapsed position.
                Rect frame = childFrame(i, count, child, true);
                float dx = frame.left - (getWidth() - child.getMeasuredWidth()) / 2f;
                float dy = frame.top - (getHeight() - child.getMeasuredHeight()) / 2f;
                // Expanding, the child is laid out on the arc by the requestLayout below, so it
                // starts shifted back by -dx, -dy to the centre and moves to zero; collapsing, it
                // is still on the arc and moves by -dx, -dy to the centre. Either way it spins two
                // full turns.
                Animation animation = expanding
                        ? new RotateTranslateAnimation(-dx, 0, -dy, 0, 0, 720)
                        : new RotateTranslateAnimation(0, -dx, 0, -dy, 0, 720);
                animation.setDuration(DURATION);
                animation.setInterpolator(new DecelerateInterpolator());
                // Keeps a collapsing child drawn at the centre after the animation ends, until its
                // listener lays it out collapsed.
                animation.setFillAfter(true);
                if (!expanding) {
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation a) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation a) {
                        }

                        @Override
                        public void onAnimationEnd(Animation a) {
                            // Drops the kept end offset, then the new layout puts the child at the
                            // centre and hides it.
                            child.clearAnimation();
                            requestLayout();
                        }
                    });
                }
                child.startAnimation(animation);
            }
        }
        // An animated collapse waits for each child's listener so children stay on the arc while
        // they fly in; every other case lays out at once.
        if (!showAnimation || expanding) {
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxChild = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Children are measured without limits, so each takes its natural size.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            maxChild = Math.max(maxChild, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        // Example: radius 200 px and largest child 48 px give 496 px, so a child centred 200 px
        // left of the centre still fits with its whole width.
        int size = 2 * (radius + maxChild);
        // resolveSize lets an exact or at-most size from the parent override the wanted one.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            Rect frame = childFrame(i, count, child, expanded);
            child.layout(frame.left, frame.top, frame.right, frame.bottom);
            // Collapsed children stay laid out at the centre but invisible, so they are not drawn.
            child.setVisibility(expanded ? VISIBLE : INVISIBLE);
        }
    }

    /** Where child i of count sits, expanded or collapsed. */
    private Rect childFrame(int i, int count, View child, boolean onArc) {
        int w = child.getMeasuredWidth();
        int h = child.getMeasuredHeight();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (onArc) {
            // Children are spread evenly: with three, indexes 0, 1 and 2 give 180, 225 and 270
            // degrees. A lone child sits at 180, which also avoids dividing by zero.
            float degrees = count > 1 ? FROM_DEGREES + i * (TO_DEGREES - FROM_DEGREES) / (count - 1) : FROM_DEGREES;
            double radians = Math.toRadians(degrees);
            cx += (float) (radius * Math.cos(radians));
            cy += (float) (radius * Math.sin(radians));
        }
        // Offsets by half the size so the child's centre, not its corner, sits on the point.
        int left = Math.round(cx - w / 2f);
        int top = Math.round(cy - h / 2f);
        return new Rect(left, top, left + w, top + h);
    }
}

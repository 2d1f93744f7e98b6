/*
 * Gives a LinearLayout a checked flag: changing the flag refreshes the drawable state, and
 * onCreateDrawableState appends the checked state while it is set, so a selector background can
 * show it.
 */
package com.alsadex.common.ui.views.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * Linear layout that a list can check: the checked state is merged into its drawable state, so
 * that its background can show it.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    private boolean checked = false;

    public CheckableLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableLinearLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(final boolean checked) {
        // Only a real change refreshes the drawable state, so setting the same value twice does no
        // work.
        if (checked != this.checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(final int extraSpace) {
        // One extra slot is asked for so that the checked state fits when it is merged into the
        // array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}

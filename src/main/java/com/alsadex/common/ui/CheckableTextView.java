/*
 * A TextView that holds a checked flag and exposes it as android:state_checked in its drawable
 * state, so a state-list background can show the checked look. setChecked and toggle change the
 * flag and refresh the drawable state. That rebuilds the state in onCreateDrawableState, and
 * drawableStateChanged pushes it to the background.
 */
package com.alsadex.common.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

public class CheckableTextView extends TextView implements Checkable {
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };
    private boolean checked = false;

    public CheckableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CheckableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableTextView(Context context) {
        this(context, null);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that mergeDrawableStates has room for state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable d = getBackground();
        if(d != null) {
            d.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Refreshing only on a real change avoids needless redraws.
        if(checked !=  this.checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}

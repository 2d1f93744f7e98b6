/*
 * Lets an image view hold a checked flag and expose it as the android checked drawable state, so
 * state-list drawables can style it. setChecked and toggle both go through the same change check,
 * and only a real change triggers a state refresh. The refresh rebuilds the state in
 * onCreateDrawableState and pushes it onto the background in drawableStateChanged.
 */
package com.alsadex.common.ui.views.imageviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;

import fr.castorflex.android.ForegroundFeedbackImageView.ForegroundFeedbackImageView;

public class CheckableImageView extends ForegroundFeedbackImageView implements Checkable {

    /**
     * The single state merged in while checked.
     */
    private static final int[] CHECKED_STATE = new int[]{
            android.R.attr.state_checked
    };

    private boolean checked = false;

    public CheckableImageView(Context context) {
        super(context);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested because mergeDrawableStates needs room in the array for the
        // added checked state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The background is pushed the new state here and redrawn, so a selector background
        // follows the checked flag.
        final Drawable background = getBackground();
        if (background != null) {
            background.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the flag to its current value does nothing, which avoids needless state
        // refreshes and redraws.
        if (checked != this.checked) {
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

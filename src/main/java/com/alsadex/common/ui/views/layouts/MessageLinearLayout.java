/*
 * Adds a read flag to a checkable layout, shows it as the custom state_read drawable state and
 * passes it to every Readable view beneath it. setRead stores the flag, walks the child tree, then
 * refreshes the drawable state, so onCreateDrawableState merges the read state and
 * drawableStateChanged hands the new state to the background.
 */
package com.alsadex.common.ui.views.layouts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.views.read.Readable;

/**
 * 
 * Checkable layout with a read state that is passed on to its readable children
 */
public class MessageLinearLayout extends CheckableLinearLayout implements Readable {

    private static final int[] READ_STATE_SET = { R.attr.state_read };

    private boolean read = false;

    public MessageLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageLinearLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int[] onCreateDrawableState(final int extraSpace) {
        // One slot beyond what the parent needs is reserved for the read state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isRead()) {
            mergeDrawableStates(drawableState, READ_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        final Drawable drawable = getBackground();
        if (drawable != null) {
            drawable.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    public void setRead(final boolean value) {
        read = value;
        // Children are updated before the refresh, and the whole walk runs even when the value is
        // unchanged.
        setReadRecursive(this, read);
        refreshDrawableState();
    }

    private void setReadRecursive(final ViewGroup viewGroup, final boolean value) {
        final int childcount = viewGroup.getChildCount();
        for (int i = 0; i < childcount; i++) {
            final View child = viewGroup.getChildAt(i);
            if (child instanceof Readable) {
                ((Readable) child).setRead(value);
            }
            // A child that is both Readable and a ViewGroup is told directly and also descended
            // into, so nested Readable views are reached at any depth.
            if (child instanceof ViewGroup) {
                setReadRecursive((ViewGroup) child, value);
            }
        }
    }

    public boolean isRead() {
        return read;
    }

}

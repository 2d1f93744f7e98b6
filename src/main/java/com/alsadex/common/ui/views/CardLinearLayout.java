/*
 * A checkable linear layout drawn as a card: a fixed background drawable sits behind the children
 * and a foreground drawable is painted over them. Three hooks keep the foreground in step with the
 * view: its state follows the view's drawable state, its bounds follow the view size, and it is
 * drawn after the children in dispatchDraw.
 */
package com.alsadex.common.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.views.layouts.CheckableLinearLayout;

public class CardLinearLayout extends CheckableLinearLayout {

    private Drawable foregroundDrawable;

    public CardLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawables(context, attrs);
    }

    public CardLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initDrawables(context, attrs);
    }

    private void initDrawables(final Context context, final AttributeSet attrs) {
        foregroundDrawable = ContextCompat.getDrawable(context,
                R.drawable.global_card_foreground);
        setBackgroundDrawable(ContextCompat.getDrawable(context,
                R.drawable.global_card_background_normal));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Copies the view's current state set onto the foreground, and invalidate then repaints it
        // with the new look.
        foregroundDrawable.setState(getDrawableState());

        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        foregroundDrawable.setBounds(0, 0, w, h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        foregroundDrawable.draw(canvas);
    }
}

// ForegroundFeedbackImageView: an outside ImageView library (by the author of SmoothProgressBar)
// that no registry serves, written here with the members the app uses. It gives touch feedback
// by drawing a translucent foreground over the image while the view is pressed, focused or
// selected.
package fr.castorflex.android.ForegroundFeedbackImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ForegroundFeedbackImageView extends ImageView {
    private static final int FEEDBACK_COLOR = 0x66000000;

    private Drawable foreground;

    public ForegroundFeedbackImageView(Context context) {
        super(context);
        init();
    }

    public ForegroundFeedbackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ForegroundFeedbackImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        StateListDrawable feedback = new StateListDrawable();
        feedback.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(FEEDBACK_COLOR));
        feedback.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(FEEDBACK_COLOR));
        feedback.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(FEEDBACK_COLOR));
        foreground = feedback;
        foreground.setCallback(this);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == foreground;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (foreground != null && foreground.isStateful()) {
            foreground.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (foreground != null) {
            foreground.setBounds(0, 0, w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (foreground != null) {
            foreground.draw(canvas);
        }
    }
}

/*
 * A round progress indicator drawn as a dot: a pie of progress over max on a background disc, an
 * outer ring, and optional vertical lines above and below it. Two view animations drive it:
 * SizeAnimation grows or shrinks the dot between the small and big sizes through an
 * anticipate-overshoot curve, and SweepAnimation loops the ring between a shrinking and a growing
 * arc while indeterminate. Because a view runs one animation at a time, setIndeterminate and
 * expand hand off between them through animation listeners. Only max and progress survive instance
 * state saving.
 */
package com.alsadex.common.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.CompoundButton;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.utils.DisplayUtils;

public class DotProgressBar extends CompoundButton {
    /**
     * The ring stroke width in pixels; it also enlarges the ring's oval and shortens the
     * connecting lines.
     */
    private static final int STROKE_WIDTH = DisplayUtils.dpToPx(2);
    private int smallDotSize;
    private int bigDotSize;
    /**
     * The diameter actually drawn; it sits at the small or big size and passes beyond them for a
     * moment while the overshooting size animation runs.
     */
    private int dotSize;
    /**
     * Used as a divisor in onDraw, so it must not be 0.
     */
    private int max;
    private int progress;
    private SizeAnimation sizeAnimation;
    private SweepAnimation sweepAnimation;
    private RectF bounds = new RectF();
    private Paint progressPaint;
    private Paint backgroundPaint;
    private Paint linePaint;
    private Paint arcPaint;
    private boolean indeterminate;
    private int lineWidth;
    private boolean expanded;
    private int padding;
    private int lineColor;
    private int backgroundColor;
    private int progressColor;
    private boolean showTopLine;
    private boolean showBottomLine;
    /**
     * When true the dot is drawn as a full progress disc whatever the progress value.
     */
    private boolean ended = false;

    public DotProgressBar(Context context) {
        this(context, null);
    }

    public DotProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        smallDotSize = getResources().getDimensionPixelSize(R.dimen.dotprogressbar_small);
        bigDotSize = getResources().getDimensionPixelSize(R.dimen.dotprogressbar_big);
        padding = getResources().getDimensionPixelSize(R.dimen.dotprogressbar_padding);
        dotSize = smallDotSize;

        max = 100;
        progress = 0;

        backgroundColor = getResources().getColor(R.color.dotprogressbar_background);
        progressColor = getResources().getColor(R.color.dotprogressbar_progress);
        lineColor = getResources().getColor(R.color.dotprogressbar_line);

        lineWidth = getResources().getDimensionPixelSize(R.dimen.dotprogressbar_line_width);
        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setAntiAlias(true);

        arcPaint = new Paint();
        arcPaint.setColor(lineColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(STROKE_WIDTH);
        arcPaint.setAntiAlias(true);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);

        sizeAnimation = new SizeAnimation();
        sweepAnimation = new SweepAnimation();
        sweepAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Setting -1 when the sweep stops makes onDraw show the full static ring.
                sweepAnimation.position = -1;
            }
        });

        expanded = false;
        showTopLine = false;
        showBottomLine = false;
    }

    public boolean isEnded() {
        return ended;
    }

    /**
     * Redraws at once, since onDraw then switches to the full disc.
     */
    public void setEnded(boolean ended) {
        this.ended = ended;
        invalidate();
    }

    public boolean isShowTopLine() {
        return showTopLine;
    }

    /**
     * Takes effect on the next redraw, as it does not invalidate.
     */
    public void setShowTopLine(boolean showTopLine) {
        this.showTopLine = showTopLine;
    }

    public boolean isShowBottomLine() {
        return showBottomLine;
    }

    public void setShowBottomLine(boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
    }

    /**
     * Indicate whether this progress bar is in indeterminate mode.
     *
     * @return true if the progress bar is in indeterminate mode
     */
    public boolean isIndeterminate() {
        return indeterminate;
    }

    public void stopIndeterminate() {
        setIndeterminate(false);
    }

    /**
     * Change the indeterminate mode for this progress bar. In indeterminate
     * mode, the progress bar shows an infinite sweep animation around the dot.
     *
     * @param indeterminate True to enable the indeterminate mode, false to disable it.
     */
    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;

        // While the size animation is still running, starting the sweep would replace it, so the
        // choice waits for its end; this listener replaces any set earlier, including the one
        // expand installs.
        if (sizeAnimation.hasStarted() && !sizeAnimation.hasEnded()) {
            sizeAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The mode is read when the size animation ends, so the latest
                    // setIndeterminate call wins.
                    if (isIndeterminate()) {
                        startAnimation(sweepAnimation);
                    } else {
                        sweepAnimation.cancel();
                    }
                }
            });
        } else {
            if (indeterminate) {
                startAnimation(sweepAnimation);
            } else {
                sweepAnimation.cancel();
                // With -1, onDraw draws the full ring instead of a partial arc.
                sweepAnimation.position = -1;
                invalidate();
            }
        }
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void stopAnimation() {
        clearAnimation();
    }

    /**
     * Asks for room for the big dot plus padding on each side, so expanding needs no new layout;
     * e.g. big 20 and padding 5 ask for 30 by 30, subject to the parent's spec.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                resolveSize(bigDotSize + padding * 2, widthMeasureSpec),
                resolveSize(bigDotSize + padding * 2, heightMeasureSpec));
    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each connecting line fills the gap between dot and edge less the ring stroke. E.g.
        // height 60, dot 20 and stroke 4 give (60 - 20) / 2 - 4 = 16, so the top line runs from y
        // 0 to 16 and the bottom one from height - 16 to the bottom.
        int lineLength = ((getMeasuredHeight() - dotSize) / 2) - STROKE_WIDTH;
        int x = getMeasuredWidth() / 2, y = getMeasuredHeight() / 2;
        if (lineLength > 0) {
            if (isShowTopLine()) canvas.drawLine(x, 0, x, lineLength + 0, linePaint);
            if (isShowBottomLine()) canvas.drawLine(x, getHeight() - lineLength, x, getMeasuredHeight(), linePaint);
        }

        bounds.set(0, 0, dotSize, dotSize);
        // Centres the dot in the view.
        bounds.offset((getWidth() - dotSize) / 2, (getMeasuredHeight() - dotSize) / 2);
        if (isEnded()) {
            canvas.drawArc(bounds, -90, 360, true, progressPaint);
        } else {
            canvas.drawArc(bounds, 0, 360, true, backgroundPaint);
            // Integer maths, multiplying before dividing: progress 25 of max 100 gives 25 * 360 /
            // 100 = 90 degrees clockwise from the top.
            canvas.drawArc(bounds, -90, progress * 360 / max, true, progressPaint);
        }

        // The ring oval is one stroke width larger than the dot and centred the same way, so the
        // stroke surrounds the dot edge.
        bounds.set(0, 0, dotSize + STROKE_WIDTH, dotSize + STROKE_WIDTH);
        bounds.offset((getMeasuredWidth() - dotSize - STROKE_WIDTH) / 2,
                (getHeight() - dotSize - STROKE_WIDTH) / 2);
        // Positions 0 to 100 are the first half of a cycle: an arc whose end stays at the top
        // while its length shrinks from 360 to 0 degrees. E.g. position 25 gives sweep (1 - 0.25)
        // * 360 = 270 and start 270 - 270 = 0, an arc from three o'clock clockwise round to
        // twelve.
        if (sweepAnimation.position >= 0 && sweepAnimation.position <= 100) {
            int startAngle = (int) ((1.0F - sweepAnimation.position / 100.0F) * 360.0F);
            int sweepAngle = startAngle;
            startAngle = 270 - sweepAngle;
            canvas.drawArc(bounds, startAngle, sweepAngle, false, arcPaint);
        } else if (sweepAnimation.position > 100 && sweepAnimation.position < 200) {
            int sweepAngle = (sweepAnimation.position - 100);
            canvas.drawArc(bounds, -90, sweepAngle * 360 * 2 / 200, false, arcPaint);
        } else if (sweepAnimation.position == -1 || sweepAnimation.position == 200) {
            canvas.drawArc(bounds, 0, 360, false, arcPaint);
        }
    }

    public void expand(boolean animated) {
        // Does nothing when already expanded, so repeated calls do not restart the animation.
        if (!expanded) {
            expanded = true;
            // Expanding means the interpolation runs 0 to 1, from small to big.
            sizeAnimation.setExpanding(true);
            if (animated) {
                if (isIndeterminate()) {
                    // The size animation replaces the sweep, so the sweep is started again when it
                    // ends.
                    sweepAnimation.position = -1;
                    sizeAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (isIndeterminate()) {
                                startAnimation(sweepAnimation);
                            }
                        }
                    });
                }
                // Replaces whatever animation is running on the view, the sweep included.
                startAnimation(sizeAnimation);
            } else {
                // Without animation the dot jumps straight to its final size.
                dotSize = bigDotSize;
                invalidate();
            }
        }
    }

    public void collapse(boolean animated) {
        if (expanded) {
            expanded = false;
            sizeAnimation.setExpanding(false);
            if (animated) {
                // Stops any running animation, such as the sweep, before the shrink starts.
                clearAnimation();
                startAnimation(sizeAnimation);
            } else {
                dotSize = smallDotSize;
                invalidate();
            }
        }
    }

    private class SizeAnimation extends Animation {

        /**
         * Shared by expand and collapse; its flag sets the direction of the next run.
         */
        private ReversibleInterpolator interpolator = new ReversibleInterpolator();

        public SizeAnimation() {
            setInterpolator(interpolator);
            setDuration(500);
            setFillAfter(true);
        }

        public void setExpanding(boolean value) {
            interpolator.setExpanding(value);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int sizeDifference = bigDotSize - smallDotSize;
            // The overshooting curve briefly leaves 0 to 1, so the dot dips below the small size
            // and swells past the big one; e.g. small 10, big 20 and a curve value of 1.1 give 10
            // + 10 * 1.1 = 21.
            dotSize = (int) (smallDotSize + sizeDifference * interpolatedTime);
            invalidate();
        }
    }

    private class SweepAnimation extends Animation implements Animation.AnimationListener {
        /**
         * The sweep phase from 0 to 200 read by onDraw, or -1 when no sweep is running.
         */
        int position;

        public SweepAnimation() {
            setRepeatMode(RESTART);
            setFillAfter(true);
            setAnimationListener(this);
            position = -1;
            setInterpolator(new LinearInterpolator());
            // Each 2 second cycle covers positions 0 to 200 linearly, and a repeat count of -1
            // restarts it until cancelled.
            setDuration(2000);
            setRepeatCount(-1);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // E.g. halfway through a cycle, 200 * 0.5 = 100, the point where the shrinking arc has
            // vanished and the growing one begins.
            position = (int) (200 * interpolatedTime);
            invalidate();
        }

        @Override
        public void onAnimationStart(Animation animation) {
            position = 0;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Only max and progress are saved; the indeterminate, expanded and ended flags are not.
        if (isSaveEnabled()) {
            SavedState state = new SavedState(superState);
            state.max = max;
            state.progress = progress;
            superState = state;
        }

        return superState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state of another type goes straight to the parent.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState ss = (SavedState) state;

            super.onRestoreInstanceState(ss.getSuperState());
            max = ss.max;
            progress = ss.progress;
        }
    }

    public static class SavedState extends BaseSavedState {

        private int progress;
        private int max;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);

            // Read in the same order writeToParcel writes them, progress then max; the two methods
            // must stay in step.
            progress = in.readInt();
            max = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeInt(progress);
            out.writeInt(max);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    private static class ReversibleInterpolator extends AnticipateOvershootInterpolator {

        private boolean expanding;

        public ReversibleInterpolator() {
            // Tension 3 sets how far the curve pulls back before moving and overshoots before
            // settling.
            super(3);
        }

        public void setExpanding(boolean expanding) {
            this.expanding = expanding;
        }

        @Override
        public float getInterpolation(float t) {
            if (!expanding) {
                // Not expanding plays the curve backwards, from big to small, for collapse.
                t = 1 - t;
            }
            // Collapse therefore runs from the curve's value at 1, the big size, at t 0, to its
            // value at 0, the small size, at t 1: the same shape mirrored in time.
            return super.getInterpolation(t);
        }
    }

}

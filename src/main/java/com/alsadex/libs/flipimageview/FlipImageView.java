/*
 * Animates a two-sided image: a click or setFlipped() records the new state, picks the target face
 * and starts FlipAnimator. FlipAnimator turns the view over half a turn and swaps the image once,
 * at the midpoint. The animation's own callbacks report the flip's start and end to the listener.
 * The rotation flags are read on every frame, so changing them affects a flip already running.
 */
package com.alsadex.libs.flipimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.alsadex.carrefourpathologie.R;

/**
 * An image view with two faces: a click flips it over, turning it about the enabled axes, and the
 * other face's image shows from half way. The front face is android:src (or setNonFlippedBitmap),
 * the back face flipDrawable (or setFlippedBitmap).
 */
public class FlipImageView extends ImageView implements View.OnClickListener, Animation.AnimationListener {

    /**
     * onClick(boolean) tells the new state after a click, onFlipStart() the start of a flip and
     * onFlipEnd() its end.
     */
    public interface OnFlipListener {
        void onClick(boolean flipped);

        void onFlipStart();

        void onFlipEnd();
    }

    /**
     * Front face; taken from android:src in the constructor, replaced by setNonFlippedBitmap.
     */
    private Drawable drawable;
    /**
     * Back face; null unless flipDrawable or setFlippedBitmap provides one.
     */
    private Drawable flippedDrawable;
    /**
     * Already holds the target state while a flip is still animating.
     */
    private boolean flipped;
    private boolean rotationXEnabled;
    /**
     * By default only the Y axis turns, so the view flips like a card turned sideways.
     */
    private boolean rotationYEnabled = true;
    private boolean rotationZEnabled;
    private final FlipAnimator animation = new FlipAnimator();
    private OnFlipListener listener;

    public FlipImageView(Context context) {
        this(context, null);
    }

    public FlipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The super constructor has already applied android:src, so the front face can be read
        // back here.
        drawable = getDrawable();
        if (attrs != null) {
            // The back face is read only when attributes are given; the one-argument constructor
            // leaves it null.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlipImageView);
            flippedDrawable = a.getDrawable(R.styleable.FlipImageView_flipDrawable);
            a.recycle();
        }
        // Defaults: 400 ms, slowing toward the end; the view listens to its own clicks and
        // animation.
        animation.setDuration(400);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(this);
        setOnClickListener(this);
    }

    public boolean isFlipped() {
        return flipped;
    }

    /**
     * Shows the given face, turning over to it when animated is true.
     */
    public void setFlipped(boolean flipped, boolean animated) {
        // A repeated request for the current face does nothing, so no second flip starts.
        if (flipped == this.flipped) {
            return;
        }
        this.flipped = flipped;
        if (animated) {
            // The face is chosen after the flag is updated, so it is the one being turned to.
            animation.setToDrawable(flipped ? flippedDrawable : drawable);
            startAnimation(animation);
        } else {
            // Cancelling any running flip first keeps its filled-after transform from staying on
            // the view.
            clearAnimation();
            setImageDrawable(flipped ? flippedDrawable : drawable);
        }
    }

    public void setNonFlippedBitmap(Bitmap bitmap) {
        drawable = new BitmapDrawable(getResources(), bitmap);
        // The new front face shows at once only when the front is the face in view.
        if (!flipped) {
            setImageDrawable(drawable);
        }
    }

    public void setFlippedBitmap(Bitmap bitmap) {
        flippedDrawable = new BitmapDrawable(getResources(), bitmap);
        if (flipped) {
            setImageDrawable(flippedDrawable);
        }
    }

    public void setOnFlipListener(OnFlipListener listener) {
        this.listener = listener;
    }

    public void setDuration(int duration) {
        animation.setDuration(duration);
    }

    public void setInterpolator(Interpolator interpolator) {
        animation.setInterpolator(interpolator);
    }

    public void setRotationXEnabled(boolean enabled) {
        rotationXEnabled = enabled;
    }

    public void setRotationYEnabled(boolean enabled) {
        rotationYEnabled = enabled;
    }

    public void setRotationZEnabled(boolean enabled) {
        rotationZEnabled = enabled;
    }

    @Override
    public void onClick(View v) {
        // The flip starts first, so the listener receives the new state: a click on the front face
        // reports true.
        setFlipped(!flipped, true);
        if (listener != null) {
            listener.onClick(flipped);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (listener != null) {
            listener.onFlipStart();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (listener != null) {
            listener.onFlipEnd();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Turns the view half a turn about the enabled axes, lifting it towards the viewer on the way,
     * and swaps in the other face once it is edge on.
     */
    private class FlipAnimator extends Animation {
        private Camera camera;
        private Drawable toDrawable;
        private float centerX;
        private float centerY;
        private boolean swapped;

        /**
         * Fill-after keeps the last frame's transform; at the end it is a zero-degree rotation
         * with a near-zero z offset, so the view rests flat.
         */
        FlipAnimator() {
            setFillAfter(true);
        }

        void setToDrawable(Drawable toDrawable) {
            this.toDrawable = toDrawable;
            // Resetting the flag lets each new flip swap the face exactly once.
            swapped = false;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The pivot is the view's centre, computed from its size for each run.
            camera = new Camera();
            centerX = width / 2f;
            centerY = height / 2f;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // interpolatedTime runs 0 to 1 after the interpolator, giving 0 to 180 degrees.
            double radians = Math.PI * interpolatedTime;
            float degrees = (float) Math.toDegrees(radians);
            if (interpolatedTime >= 0.5f) {
                // From the midpoint the angle is shifted back by 180, so the new face turns from
                // -90 to 0 and is not drawn mirrored: t=0.75 gives 135-180 = -45.
                degrees -= 180f;
                if (!swapped) {
                    // At t=0.5 the view is edge-on (90 degrees), so the image change is not seen.
                    setImageDrawable(toDrawable);
                    swapped = true;
                }
            }
            Matrix matrix = t.getMatrix();
            camera.save();
            // The z offset is 150·sin(πt): 0 at both ends and 150 at the midpoint.
            camera.translate(0, 0, (float) (150.0 * Math.sin(radians)));
            camera.rotateX(rotationXEnabled ? degrees : 0);
            camera.rotateY(rotationYEnabled ? degrees : 0);
            camera.rotateZ(rotationZEnabled ? degrees : 0);
            camera.getMatrix(matrix);
            // Restoring keeps the camera from piling up rotations frame after frame.
            camera.restore();
            // Shifting to the centre and back makes the rotation turn about the view's centre, not
            // its top-left corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}

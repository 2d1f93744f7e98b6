/*
 * Shows one drawable at full opacity and fades a second one in over it by raising its alpha from 0
 * to 255. crossfadeTo starts a linear ValueAnimator and registers this object for its updates and
 * lifecycle callbacks. Each update sets the new layer's alpha and redraws. When the fade ends or
 * is cancelled, the new layer is promoted to old, so the next fade starts from it.
 */
package com.alsadex.common.animation;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

public class CrossfadeDrawable extends Drawable implements AnimatorListener, AnimatorUpdateListener {
    /**
     * Replaced by a fresh animator for each fade, with this object registered as both its update
     * and lifecycle listener.
     */
    private ValueAnimator animator;
    /**
     * Set by onAnimationCancel so that the onAnimationEnd callback which follows a cancel does not
     * swap the layers a second time.
     */
    private boolean cancelled;
    private Drawable newDrawable;
    private Drawable oldDrawable;

    public CrossfadeDrawable(Drawable oldDrawable) {
        this.oldDrawable = oldDrawable;
    }

    public void draw(Canvas canvas) {
        if (this.oldDrawable != null) {
            this.oldDrawable.setBounds(getBounds());
            // The old layer is forced opaque so that only the new layer's alpha changes what shows
            // through.
            this.oldDrawable.setAlpha(255);
            this.oldDrawable.draw(canvas);
        }
        if (this.newDrawable != null) {
            this.newDrawable.setBounds(getBounds());
            this.newDrawable.draw(canvas);
        }
    }

    /**
     * Alpha from callers has no effect; the new layer's alpha comes only from the animator.
     */
    public void setAlpha(int alpha) {
    }

    public void setColorFilter(ColorFilter cf) {
    }

    public int getOpacity() {
        // With one layer, that layer's opacity is reported. With none, the result is transparent.
        // With both, resolveOpacity combines them.
        if (this.newDrawable == null) {
            return this.oldDrawable == null ? PixelFormat.TRANSPARENT : this.oldDrawable.getOpacity();
        } else {
            if (this.oldDrawable == null) {
                return this.newDrawable.getOpacity();
            }
            return resolveOpacity(this.oldDrawable.getOpacity(), this.newDrawable.getOpacity());
        }
    }

    public void crossfadeTo(Drawable drawable, int duration) {
        if (this.animator != null) {
            if (this.animator.isRunning()) {
                // The same target is already fading in, so the running fade is kept.
                if (this.newDrawable == drawable) {
                    return;
                }
                // Cancel fires onAnimationCancel while the listeners are still attached, so the
                // interrupted target becomes the old layer before the next fade begins.
                this.animator.cancel();
            }
            // Listeners are detached only after the cancel, so a discarded animator cannot call
            // back into this drawable.
            this.animator.removeAllUpdateListeners();
            this.animator.removeAllListeners();
        }
        if (this.animator == null || !this.animator.isRunning()) {
            // No fade happens when the target is already the fully shown layer.
            if (!isSameDrawable(this.oldDrawable, drawable)) {
                this.newDrawable = drawable;
                // Alpha runs linearly from 0 to 255; with a 300 ms duration, the update at 150 ms
                // sets alpha near 127.
                this.animator = ValueAnimator.ofInt(new int[]{0, 255}).setDuration(duration);
                this.animator.setInterpolator(new LinearInterpolator());
                this.animator.addUpdateListener(this);
                this.animator.addListener(this);
                this.animator.start();
            }
        } else if (isSameDrawable(this.newDrawable, drawable)) {
        } else {
            if (isSameDrawable(this.oldDrawable, drawable)) {
                this.animator.cancel();
                return;
            }
            this.animator.cancel();
            this.newDrawable = drawable;
            this.animator = ValueAnimator.ofInt(new int[]{0, 255}).setDuration(duration);
            this.animator.setInterpolator(new LinearInterpolator());
            this.animator.addUpdateListener(this);
            this.animator.addListener(this);
            this.animator.start();
        }
    }

    private boolean isSameDrawable(Drawable oldDrawable, Drawable drawable) {
        if (oldDrawable == drawable) {
            return true;
        }
        // Two BitmapDrawables wrapping the same Bitmap count as equal, so re-wrapping a bitmap
        // does not restart a fade.
        if ((oldDrawable instanceof BitmapDrawable) && (drawable instanceof BitmapDrawable) && ((BitmapDrawable) oldDrawable).getBitmap() == ((BitmapDrawable) drawable).getBitmap()) {
            return true;
        }
        return false;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        if (this.newDrawable != null) {
            this.newDrawable.setAlpha(((Integer) animation.getAnimatedValue()).intValue());
            invalidateSelf();
        }
    }

    public void onAnimationStart(Animator animation) {
        this.cancelled = false;
    }

    public void onAnimationEnd(Animator animation) {
        // This guard skips the end callback that comes after a cancel, because onAnimationCancel
        // has already promoted the layers.
        if (!this.cancelled) {
            this.oldDrawable = this.newDrawable;
            this.newDrawable = null;
            if (this.oldDrawable != null) {
                this.oldDrawable.setAlpha(255);
            }
            invalidateSelf();
        }
    }

    public void onAnimationCancel(Animator animation) {
        this.cancelled = true;
        // A cancelled fade jumps straight to its target, which then becomes the opaque old layer.
        this.oldDrawable = this.newDrawable;
        this.newDrawable = null;
        if (this.oldDrawable != null) {
            this.oldDrawable.setAlpha(255);
        }
        invalidateSelf();
    }

    public void onAnimationRepeat(Animator animation) {
        this.cancelled = false;
    }
}

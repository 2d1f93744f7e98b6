/*
 * A frame layout that paints a filled circle of its background colour behind its children, growing
 * from a chosen centre as a ratio rises from 0 to 1. The ratio, set directly or by an animator
 * through CIRCULAR_RATIO, drives both the circle radius and the paint alpha, and each change
 * redraws. While a view animation runs, a hardware layer is used and the earlier layer type is
 * restored afterwards.
 */
package com.alsadex.common.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.R;
import com.alsadex.utils.GeoMath;

public class CircularRevealLayout extends FrameLayout {
    private float centerX;
    private float centerY;
    private Paint paint;
    private int backgroundColor;
    /**
     * The layer type captured at construction, which restoreLayerType returns to.
     */
    private int savedLayerType;
    /**
     * Starts at 0, so the circle has radius 0 until the ratio is raised.
     */
    private float currentCircularRatio;

    public CircularRevealLayout(Context context) {
        super(context);
        init(context);
    }

    public CircularRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircularRevealLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CircularRevealLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        backgroundColor = context.getResources().getColor(R.color.background_material_light);
        updateColor();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        savedLayerType = getLayerType();
    }

    private void updateColor() {
        // For ratios 0 to 1 the alpha runs from 160 to 255; e.g. 0.5 gives 160 + (int) 47.5 = 207.
        int alpha = 160 + (int) (95 * currentCircularRatio);
        // Drops the resource colour's own alpha byte so only the computed alpha remains after the
        // OR.
        int opaqueColor = backgroundColor & 0x00FFFFFF;
        int color = alpha << 24 | opaqueColor;
        paint.setColor(color);
    }

    @Override
    protected void onAnimationStart() {
        // The layer is switched on before the animation starts and put back after it ends, so it
        // only exists while the view animates.
        enableHardwareLayer();
        super.onAnimationStart();
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        restoreLayerType();
    }

    public void enableHardwareLayer() {
        if (View.LAYER_TYPE_HARDWARE != getLayerType()) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    public void restoreLayerType() {
        setLayerType(savedLayerType, null);
    }

    public void setCenter(float x, float y) {
        centerX = x;
        centerY = y;
    }

    public float getCurrentCircularRatio() {
        return currentCircularRatio;
    }

    public void setCurrentCircularRatio(float currentCircularRatio) {
        this.currentCircularRatio = currentCircularRatio;
        updateColor();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        float ratio = getCurrentCircularRatio();
        // The radius is scaled against the largest of the four corner distances from the centre,
        // so at ratio 1 the circle reaches every corner wherever the centre lies.
        float maxDistance = GeoMath.max(new float[]{
                GeoMath.distance(0, 0, centerX, centerY),
                GeoMath.distance(getWidth(), 0, centerX, centerY),
                GeoMath.distance(0, getHeight(), centerX, centerY),
                GeoMath.distance(getWidth(), getHeight(), centerX, centerY)
        });
        float radius = ratio * maxDistance;
        // Drawn before the children so they paint on top of the circle.
        canvas.drawCircle(centerX, centerY, radius, paint);
        super.dispatchDraw(canvas);
    }

    public static final Property<CircularRevealLayout, Float> CIRCULAR_RATIO =
            new Property<CircularRevealLayout, Float>(Float.class, "circular_ratio") {

                @Override
                public Float get(CircularRevealLayout object) {
                    return object.getCurrentCircularRatio();
                }

                @Override
                public void set(CircularRevealLayout object, Float property) {
                    object.setCurrentCircularRatio(property);
                }
            };
}

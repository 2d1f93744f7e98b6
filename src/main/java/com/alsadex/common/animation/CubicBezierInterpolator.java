/*
 * Maps animation time to progress along a cubic Bézier curve from (0,0) to (1,1), shaped by two
 * control points. getInterpolation first finds, by Newton iteration, the curve parameter whose x
 * equals the input, then returns that parameter's y. The polynomial coefficients in a, b and c are
 * rewritten on every sample, so sampleCurveX must run before derivativeX uses them.
 */
package com.alsadex.common.animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class CubicBezierInterpolator implements Interpolator {
    protected PointF a;
    protected PointF b;
    protected PointF c;
    protected PointF start;
    protected PointF end;

    public CubicBezierInterpolator(float startX, float startY, float endX, float endY) {
        this(new PointF(startX, startY), new PointF(endX, endY));
    }

    public CubicBezierInterpolator(PointF p1, PointF p2) {
        this.c = new PointF();
        this.b = new PointF();
        this.a = new PointF();
        // Only x coordinates are checked; y values may leave [0, 1], which makes the curve
        // overshoot.
        if (p1.x < 0.0f || p1.x > 1.0f) {
            throw new IllegalArgumentException("startX value must be in the range [0, 1]");
        } else if (p2.x < 0.0f || p2.x > 1.0f) {
            throw new IllegalArgumentException("endX value must be in the range [0, 1]");
        } else {
            this.start = p1;
            this.end = p2;
        }
    }

    public float getInterpolation(float t) {
        return sampleCurveY(solveCurveX(t));
    }

    protected float sampleCurveY(float t) {
        // The coefficients are a=3·p1, b=3·(p2−p1)−a and c=1−a−b, so y(t)=((c·t+b)·t+a)·t and
        // y(1)=1.
        this.a.y = 3.0f * this.start.y;
        this.b.y = (3.0f * (this.end.y - this.start.y)) - this.a.y;
        this.c.y = (1.0f - this.a.y) - this.b.y;
        return ((((this.c.y * t) + this.b.y) * t) + this.a.y) * t;
    }

    // Newton-Raphson iteration for the curve parameter whose x matches the input
    protected float solveCurveX(float x) {
        float t = x;
        // At most 13 steps are taken, stopping early once the x error falls below 0.001.
        for (int i = 1; i < 14; i++) {
            float xError = sampleCurveX(t) - x;
            if (Math.abs(xError) < 0.001d) {
                break;
            }
            // This step uses the x coefficients that sampleCurveX set just above.
            t -= xError / derivativeX(t);
        }
        return t;
    }

    private float derivativeX(float t) {
        return this.a.x + ((((3.0f * this.c.x) * t) + (2.0f * this.b.x)) * t);
    }

    private float sampleCurveX(float t) {
        this.a.x = 3.0f * this.start.x;
        this.b.x = (3.0f * (this.end.x - this.start.x)) - this.a.x;
        this.c.x = (1.0f - this.a.x) - this.b.x;
        return ((((this.c.x * t) + this.b.x) * t) + this.a.x) * t;
    }
}

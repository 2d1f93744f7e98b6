/*
 * Holds one shared easing curve with control points (0.4, 0) and (0.2, 1).
 */
package com.alsadex.common.animation;

import android.view.animation.Interpolator;

public class Interpolators {
    public static final Interpolator fastOutSlowIn = new CubicBezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f);
}

/*
 * Quintic ease-out that returns (input−1)^5 + 1, so it rises fast and then flattens; for example,
 * 0.5 gives 0.96875.
 */
package com.alsadex.common.animation;

import android.view.animation.Interpolator;

public class QuinticEaseOutInterpolator implements Interpolator {
    public float getInterpolation(float input) {
        float t = input - 1.0f;
        float t2 = t * t;
        return (t * (t2 * t2)) + 1.0f;
    }
}

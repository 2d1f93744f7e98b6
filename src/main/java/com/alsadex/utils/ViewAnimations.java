/*
 * Provides shared interpolators and builds a scale-in animation that grows a view from 20% to full
 * size while fading it in. The returned animator is not started; the caller starts it.
 */
package com.alsadex.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class ViewAnimations {

	public final static Interpolator decelerateInterpolator = new DecelerateInterpolator(1.5f);
	public final static Interpolator linearInterpolator = new LinearInterpolator();

	public static Animator createScaleInAnimator(Context context, View domain) {
		AnimatorSet anim = new AnimatorSet();
		ObjectAnimator animx = ObjectAnimator.ofFloat(domain, "scaleX", 0.2f, 1.0f);
		animx.setInterpolator(decelerateInterpolator);
		ObjectAnimator animy = ObjectAnimator.ofFloat(domain, "scaleY", 0.2f, 1.0f);
		animy.setInterpolator(decelerateInterpolator);
		// With four values the fade has three equal steps: 0 to 0.9 in the first third of the
		// duration, 0.9 to 1 in the second, then it holds at full opacity.
		ObjectAnimator animalpha = ObjectAnimator.ofFloat(domain, "alpha", 0.0f, 0.9f, 1.0f, 1.0f);
		animalpha.setInterpolator(linearInterpolator);
		anim.playTogether(animx, animy, animalpha);
		// The duration is the platform's short animation time, so it follows the system setting
		// rather than a fixed value here.
		anim.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
		return anim;
	}
}

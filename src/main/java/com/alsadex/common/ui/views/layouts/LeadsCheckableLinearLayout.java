/*
 * Keeps a checked flag for a clickable LinearLayout that toggles itself on each click, exposes it
 * as the android checked drawable state and cross-fades a child icon between two drawables when it
 * changes. The constructor makes the layout its own click listener, so onClick runs toggle, then
 * setChecked, which refreshes the drawable state and starts animateIcon. A listener set from
 * outside is called after the toggle, so it already sees the new state.
 */
package com.alsadex.common.ui.views.layouts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsadex.carrefourpathologie.R;

/**
 * 
 * Checkable layout for the leads action button  
 */
public class LeadsCheckableLinearLayout extends LinearLayout implements View.OnClickListener, Checkable {

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	private boolean checked = false;
	private OnClickListener externalClickListener;

	public LeadsCheckableLinearLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// The parent's setter is called directly because the override below only stores an
		// external listener and would never register this view.
		super.setOnClickListener(this);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(final boolean checked) {
		// Returning early on an unchanged value avoids restarting the icon animation for a call
		// that changes nothing.
		if (checked != this.checked) {
			this.checked = checked;
			refreshDrawableState();
			animateIcon((ImageView) findViewById(R.id.checkable_linearlayout_icon),
					this.checked ? R.drawable.leads_checkable_linearlayout_button_icon_checked
							: R.drawable.leads_checkable_linearlayout_button_icon_unchecked);
		}
	}

	@TargetApi(14)
	private void animateIcon(final ImageView icon, final int iconRes) {
		// The icon's tag holds the animation still running from a previous change; ending it jumps
		// it to its final values, and alpha is reset to 1 so the new fade-out starts from a fully
		// visible icon.
		if (icon.getTag() != null && icon.getTag() instanceof Animator) {
			((Animator) icon.getTag()).end();
			icon.setAlpha(1.0f);
		}
		
		final int duration = getResources().getInteger(android.R.integer.config_shortAnimTime);

		final Animator fadeOutAnim = ObjectAnimator.ofFloat(icon, View.ALPHA, 0.0f);
		// Example: with a short animation time of 200 ms the fade-out runs 100 ms and the image is
		// swapped when it ends, then the fade-in and the scale from 0 to 1 run together for 200
		// ms.
		fadeOutAnim.setDuration(duration / 2);
		fadeOutAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(final Animator animation) {
				icon.setImageResource(iconRes);
			}
		});

		final AnimatorSet fadeInScaleIn = new AnimatorSet();
		fadeInScaleIn.setDuration(duration);
		fadeInScaleIn.playTogether(ObjectAnimator.ofFloat(icon, View.ALPHA, 1.0f),
				ObjectAnimator.ofFloat(icon, View.SCALE_X, 0.f, 1f), ObjectAnimator.ofFloat(icon, View.SCALE_Y,
						0f, 1.0f));

		final AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playSequentially(fadeOutAnim, fadeInScaleIn);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(final Animator animation) {
				icon.setTag(null);
			}
		});
		icon.setTag(animatorSet);

		animatorSet.start();
	}

	public void setExternalOnClickListener(final OnClickListener listener) {
		externalClickListener = listener;

	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	@Override
	public int[] onCreateDrawableState(final int extraSpace) {
		// One extra slot is requested so the checked state can be merged into the returned array.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	public void setOnClickListener(final OnClickListener l) {
		externalClickListener = l;		
	}
	
	@Override
	public void onClick(final View v) {
		toggle();
		if (externalClickListener != null) {
			externalClickListener.onClick(v);
		}
	}

}

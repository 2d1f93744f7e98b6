/*
 * Makes a circle page indicator fade away after the pager has been still for a while and fade back
 * when the pager's scroll state changes. One hideRunnable is the shared timer: a visibility change
 * arms it for 3000 ms, and a scroll-state change cancels it, fades the view in and re-arms it for
 * 2000 ms once the pager is idle. Fading uses an alpha animation when DeviceInfo.isIcsOrLater() is
 * true and a plain visibility switch otherwise.
 */
package com.alsadex.common.ui.views;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.alsadex.libs.viewpagerindicator.CirclePageIndicator;
import com.alsadex.utils.DeviceInfo;

public class GECirclePageIndicator extends CirclePageIndicator
{

	public GECirclePageIndicator(Context context)
	{
		super(context);
	}

	public GECirclePageIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public GECirclePageIndicator(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility)
	{
		super.onVisibilityChanged(changedView, visibility);
		// Cancelling before every post keeps at most one hide pending. This checks the view's own
		// flag, not the visibility argument, so a change on an ancestor also re-arms the timer
		// while this view is VISIBLE.
		removeCallbacks(hideRunnable);
		if (getVisibility() == View.VISIBLE)
		{
			postDelayed(hideRunnable, 3000);
		}
	}

	// Hides the indicator once the pager has been idle for a while
	private Runnable hideRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			fadeOut();
		}
	};

	@TargetApi(14)
	public void fadeOut()
	{
		if (!DeviceInfo.isIcsOrLater())
		{
			setVisibility(View.INVISIBLE);
		} else
		{
			// Alpha goes to 0 over the platform's short animation time. The view is made INVISIBLE
			// only when the animation ends, so it keeps its layout space.
			animate().setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime)).alpha(0).setListener(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{
				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animator animation)
				{
				}
			}).start();
		}
	}

	@TargetApi(14)
	public void fadeIn()
	{
		if (!DeviceInfo.isIcsOrLater())
		{
			setVisibility(View.VISIBLE);
		} else
		{
			animate().setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime)).alpha(1).setListener(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{
					setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
				}

				@Override
				public void onAnimationCancel(Animator animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animator animation)
				{
				}
			}).start();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		fadeIn();
		removeCallbacks(hideRunnable);
		super.onPageScrollStateChanged(state);
		// Example: a swipe settles into IDLE, so the hide fires 2000 ms later unless a new drag
		// changes the state first and cancels it.
		if (state == ViewPager.SCROLL_STATE_IDLE)
		{
			postDelayed(hideRunnable, 2000);
		}
	}
}

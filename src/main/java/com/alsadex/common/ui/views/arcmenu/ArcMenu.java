/*
 * Inflates the arc_menu layout into this RelativeLayout. On each touch-down on the control area,
 * it rotates the hint icon and toggles the ArcLayout of items. The disappear flag and the before
 * and after callbacks are static, so every ArcMenu shares them, and each new instance's init
 * resets them. Setters only last if they are called after the last ArcMenu is built.
 */
package com.alsadex.common.ui.views.arcmenu;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alsadex.carrefourpathologie.R;

import java.util.HashMap;

public class ArcMenu extends RelativeLayout
{
	private HashMap<View, LayerDrawable> layerDrawables;
	private ArcLayout arcLayout;
	private ImageView controlHint;

	/**
	 * Static, so a value set on one menu applies to all of them until the next init.
	 */
	private static boolean itemDisappearOnClick;
	private static AnimationCallback beforeAnim;
	private static AnimationCallback afterAnim;

	public ArcMenu(Context context)
	{
		super(context);
		init(context);
	}

	public ArcMenu(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.arc_menu, this);

		arcLayout = (ArcLayout) findViewById(R.id.item_layout);
		ViewGroup controlLayout = (ViewGroup) findViewById(R.id.control_layout);

		controlLayout.setClickable(true);
		controlLayout.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent ev)
			{
				// Only touch-down toggles the menu; returning false lets the event go on to the
				// clickable layout's normal handling.
				if (ev.getAction() == MotionEvent.ACTION_DOWN)
				{
					// Rotate the control hint
					controlHint.startAnimation(createRotateAnimation(arcLayout.isExpanded()));

					// Toggle ArcLayout visible
					arcLayout.switchState(true);
				}
				return false;
			}
		});

		// Assigning this after the listener is installed works because the listener reads the
		// field only when a touch arrives.
		controlHint = (ImageView) findViewById(R.id.control_hint);

		layerDrawables = new HashMap<View, LayerDrawable>();

		// These assignments overwrite the shared static state for every existing ArcMenu.
		itemDisappearOnClick = true;
		beforeAnim = null;
		afterAnim = null;
	}

	/**
	 * expanded is the state read before switchState toggles it. Expanded rotates 45 to 0,
	 * collapsed rotates 0 to 45, about the centre.
	 */
	private static Animation createRotateAnimation(boolean expanded)
	{
		Animation anim = new RotateAnimation(expanded ? 45 : 0, expanded ? 0 : 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setStartOffset(0);
		anim.setDuration(100);
		anim.setInterpolator(new DecelerateInterpolator());
		// When the flag is true, the hint keeps its final angle; otherwise it snaps back after the
		// 100 ms rotation.
		anim.setFillAfter(itemDisappearOnClick);
		anim.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				// The callback is read when the animation starts, so one set after the animation
				// was created still fires.
				if (beforeAnim != null) beforeAnim.onTrigger();
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				if (afterAnim != null) afterAnim.onTrigger();
			}
		});
		return anim;
	}

	
	/**
	 * This affects only rotations created after the call, and it applies to all instances.
	 */
	public void setItemDisapearOnClick(boolean disappear)
	{
		itemDisappearOnClick = disappear;
	}
	
	
	/**
	 * CALLBACKS
	 */
	
	public AnimationCallback getBeforeAnim()
	{
		return beforeAnim;
	}

	public void setBeforeAnim(AnimationCallback beforeAnim)
	{
		// Assigned through the class because the field is static, which replaces the callback for
		// every ArcMenu.
		ArcMenu.beforeAnim = beforeAnim;
	}

	public AnimationCallback getAfterAnim()
	{
		return afterAnim;
	}

	public void setAfterAnim(AnimationCallback afterAnim)
	{
		ArcMenu.afterAnim = afterAnim;
	}

	public interface AnimationCallback
	{
		public void onTrigger();
	}
	
}

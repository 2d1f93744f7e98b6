/*
 * Shows the moo items from a string resource as swipeable pages with a row of tappable thumbnails,
 * starting on a random page and playing its sound. currentPosition is shared by the thumbnail
 * highlight, the row scrolling and the delayed sound playback, and onPageSelected keeps it in step
 * with the pager. The activity finishes itself whenever it is paused, so leaving it ends it.
 */
package com.alsadex.extras.moobox;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.views.CustomViewPager;
import com.alsadex.libs.jazzyviewpager.com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.alsadex.utils.DeviceInfo;

public class MooBoxActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

	private CustomViewPager viewPager;
	private MooPagerAdapter adapter;

	private HorizontalScrollView scrollView;
	private ImageView[] thumbImages;
	private View[] thumbIndicators;

	private int currentPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.moobox_layout);

		viewPager = (CustomViewPager) findViewById(R.id.viewpager_moobox);

		// Each string becomes one MooItem, so the array length fixes the number of pages and
		// thumbnails.
		String[] mooStringArray = getResources().getStringArray(R.array.moobox);
		MooItem[] mooArray = new MooItem[mooStringArray.length];
		int index = 0;
		for (String moo : mooStringArray) {
			mooArray[index] = new MooItem(moo);
			index++;
		}

		// Adapter
		adapter = new MooPagerAdapter(getSupportFragmentManager(), this, mooArray, viewPager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomOutAndIn);

		// Thumbnails
		LinearLayout indicators = (LinearLayout) findViewById(R.id.indicators_moobox);
		// The indicators layout must sit directly inside a HorizontalScrollView, and that scroll
		// view is what the thumbnail scrolling moves.
		scrollView = (HorizontalScrollView) indicators.getParent();
		LayoutInflater inflater = LayoutInflater.from(this);

		final int imagesCount = mooArray.length;
		thumbImages = new ImageView[imagesCount];
		thumbIndicators = new View[imagesCount];

		// Init of random starting position
		currentPosition = (int) (Math.random() * imagesCount);
		int position = 0;

		for (MooItem moo : mooArray) {
			// Add an item to the indicator layout
			View item = inflater.inflate(R.layout.moo_thumb, null);
			thumbImages[position] = (ImageView) item.findViewById(R.id.imageview_moo_thumb);
			thumbIndicators[position] = item.findViewById(R.id.view_moo_thumb);
			// The thumbnail is looked up by resource name in this package's raw folder.
			thumbImages[position].setImageResource(getResources().getIdentifier(moo.getThumbnail(), "raw", getPackageName()));
			// Select correct item
			if (position == currentPosition) {
				thumbIndicators[position].setAlpha(1.f);
			} else {
				thumbIndicators[position].setAlpha(0.f);
			}

			// For click listener
			final int pos = position;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(pos, true);
					// The sound is requested 100 ms after the page change and skipped when the
					// adapter has no fragment at that position.
					new Handler(Looper.myLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							MooFragment moo = (MooFragment) adapter.getFragmentAt(pos);
							if (moo != null) {
								moo.playSound();
							}
						}
					}, 100);
				}
			});
			indicators.addView(item);
			position++;
		}

		// Jumps to the random start page without animation.
		viewPager.setCurrentItem(currentPosition, false);

		// The runnable reads currentPosition when it runs, not when it is posted, so a page change
		// within those 100 ms plays the newly selected moo.
		new Handler(Looper.myLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				MooFragment moo = (MooFragment) adapter.getFragmentAt(currentPosition);
				if (moo != null) {
					moo.playSound();
				}
			}
		}, 100);
	}

	@Override
	protected void onResume() {
		super.onResume();
		scrollThumbnailsToCurrent();
	}

	// For hiding moobox when activity goes to background
	@Override
	protected void onPause() {
		// The isFinishing check avoids calling finish again when the activity is already closing.
		if (!this.isFinishing()) {
			finish();
		}
		super.onPause();
	}

	private void scrollThumbnailsToCurrent() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// Subtracts the visible right edge (scroll offset plus screen width) from the
				// thumbnail's right edge. With right 1200, scroll 0 and width 1080 the diff is
				// 120, so the row scrolls 120 px to show it.
				int diff = ((RelativeLayout) thumbIndicators[currentPosition].getParent()).getRight()
						- (scrollView.getScrollX() + DeviceInfo.getScreenWidth());
				if (diff > 0) {
					scrollView.smoothScrollBy(diff, 0);
				}
			}
		}, 10);
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Moving forward can clip the thumbnail on the right, so the right edge is checked; moving
		// back checks the left edge instead.
		if (position > currentPosition) {
			int diff = ((RelativeLayout) thumbIndicators[position].getParent()).getRight()
					- (scrollView.getScrollX() + DeviceInfo.getScreenWidth());
			if (diff > 0) {
				scrollView.smoothScrollBy(diff, 0);
			}
		} else if (position < currentPosition) {
			// Left edge minus scroll offset is negative when the thumbnail is clipped on the left:
			// left 100 with scroll 300 gives -200, which scrolls 200 px back.
			int diff = ((RelativeLayout) thumbIndicators[position].getParent()).getLeft()
					- scrollView.getScrollX();
			if (diff < 0) {
				scrollView.smoothScrollBy(diff, 0);
			}
		}
		// The old index must fade out before currentPosition is reassigned, or the same indicator
		// would be faded out and back in.
		ObjectAnimator.ofFloat(thumbIndicators[currentPosition], "alpha", 0.f).setDuration(100).start();
		currentPosition = position;
		ObjectAnimator.ofFloat(thumbIndicators[currentPosition], "alpha", 1.f).setDuration(100).start();
	}

}

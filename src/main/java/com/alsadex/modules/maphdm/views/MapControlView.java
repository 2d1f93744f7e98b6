/*
 * Floor picker for a multi-level map that combines a seek bar, an icon and a level number tinted
 * with the shared header colour. It turns seek bar positions into whole levels and reports chosen
 * levels to a MapControlListener. After setFloorData gets a positive level count, the bar runs
 * from 0 to 100 and each level takes an equal slice. setCurrentLevel updates the display silently,
 * while selectLevel and user drags also notify the listener.
 */
package com.alsadex.modules.maphdm.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.MapHdMobilButton;

public class MapControlView extends RelativeLayout {
	
	protected MapControlListener listener;
	private LinearLayout floorLayout;
	private ImageView floorIcon;
	private SeekBar floorSeekBar;
	private TextView floorText;
	/**
	 * Divisor for every conversion between progress and level; the default of 1 stays until
	 * setFloorData supplies a count.
	 */
	private int levelCount = 1;

	public MapControlView(Context context) {
		super(context);
		initViews();
	}

	public MapControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public MapControlView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		inflate(getContext(), R.layout.hdm_floor_control, this);
		
		this.floorLayout = (LinearLayout) this.findViewById(R.id.floor_seekbar_linearlayout);
		
		this.floorIcon = (ImageView) this.findViewById(R.id.floor_level_imageview);

		this.floorSeekBar = (SeekBar) this.findViewById(R.id.floor_level_seekbar);
		this.floorSeekBar.setOnSeekBarChangeListener(new FloorSeekBarListener());

		this.floorText = (TextView) this.findViewById(R.id.floor_level_textview);

		applyTheme();
	}

	public void setFloorData(boolean showLessOption, boolean showMoreOption, int levelCount, int currentLevel) {
		this.levelCount = levelCount;
		if (levelCount > 0) {
			this.floorSeekBar.setMax(100);
			setCurrentLevel(currentLevel);
			this.floorText.setText(String.valueOf(currentLevel));
		}
	}
	
	public void setCurrentLevel(int currentLevel) {
		if (this.floorText != null) {
			this.floorText.setText(String.valueOf(currentLevel));
		}
		if (this.floorSeekBar != null) {
			// Scales the level onto 0 to 100 with integer division; for example, level 2 of 4
			// gives 200 / 4 = 50.
			int progress = currentLevel * 100 / this.levelCount;
			this.floorSeekBar.setProgress(progress);
		}
	}
	
	public void selectLevel(int level) {
		if (this.floorLayout != null && this.levelCount > 0) {
			// The division is between ints, so the slice width is already truncated before
			// Math.round runs; with 3 levels it is 100 / 3 = 33, and level 2 sits at 66.
			int interval = Math.round(this.floorSeekBar.getMax() / this.levelCount);
			
			this.floorSeekBar.setProgress(interval * level);
			
			this.floorText.setText(String.valueOf(level));
			if (listener != null) {
				listener.onLevelChanged(level);
			}
		}
	}

	class FloorSeekBarListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser && MapControlView.this.levelCount > 0) {

				int interval = Math.round(seekBar.getMax() / MapControlView.this.levelCount);

				// Snaps to the nearest level boundary: with 4 levels the slice is 25, so a drag to
				// progress 60 gives 60 / 25 = 2.4, which rounds to level 2, and the thumb moves
				// back to 50.
				int level = Math.round((float) progress / (float) interval);
				
				// A setProgress call from code reports fromUser as false, so this callback does
				// not re-enter the snapping branch.
				seekBar.setProgress(interval * level);

				MapControlView.this.floorText.setText(String.valueOf(level));
				if (listener != null) {
					listener.onLevelChanged(level);
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	public void setMapControlListener(MapControlListener listener) {
		this.listener = listener;
	}

	private void applyTheme() {
		int textColor = MapHdMobilButton.getInstance().getHeaderColor();
		
		floorIcon.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			floorSeekBar.setProgressTintList(ColorStateList.valueOf(textColor));
		} else {

			floorSeekBar.getProgressDrawable().setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
		}

		this.floorText.setTextColor(textColor);
	}

	public interface MapControlListener {
		void onLevelChanged(int level);
	}
}

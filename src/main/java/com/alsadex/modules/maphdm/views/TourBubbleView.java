/*
 * Clickable tour bubble on the map that shows a position label inside a frame and passes taps,
 * along with its MapLocation2, to a TourBubbleClickListener. Its child views are looked up once
 * after inflation and exposed as public fields so callers can style them. The label can be set at
 * construction or later through setTitleText.
 */
package com.alsadex.modules.maphdm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules.maphdm.map.data.model.MapLocation2;

public class TourBubbleView extends RelativeLayout {
	
	public View background;
	public FrameLayout positionFrame;
	public TextView positionText;

    protected int layoutRes = R.layout.hdm_item_tour_bubble_view;
	
	private MapLocation2 item;
	
	private TourBubbleClickListener clickListener;
	
	public TourBubbleView(Context context) {
		super(context);
		this.initViews();
	}
	
	public TourBubbleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initViews();
	}
	
	public TourBubbleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initViews();
	}
	
	/**
	 * Sets the label right after inflation, because positionText only exists once initViews has
	 * run.
	 */
	public TourBubbleView(Context context, String title) {
		super(context);
		this.initViews();
		this.setTitleText(title);
	}

	private void initViews() {
		inflate(getContext(), layoutRes, this);
		
		background = findViewById(R.id.viewBackground);
		positionFrame = (FrameLayout) findViewById(R.id.frameLayoutTourPosition);
		positionText = (TextView) findViewById(R.id.textViewTourPosition);
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps are dropped until setItem and setBubbleClickListener have both supplied
				// non-null values.
				if (TourBubbleView.this.item != null && TourBubbleView.this.clickListener != null) {
					TourBubbleView.this.clickListener.onBubbleClick(TourBubbleView.this.item);
				}
			}
		});
	}

	public void setTitleText(String text) {
		// Writes into the position text view, the same label that the title constructor fills.
		this.positionText.setText(text);
	}
	
	public interface TourBubbleClickListener {
		public void onBubbleClick(MapLocation2 item);
	}
	
	public void setItem(MapLocation2 item) {
		this.item = item;
	}
	
	public void setBubbleClickListener(TourBubbleClickListener clickListener) {
		this.clickListener = clickListener;
	}

}

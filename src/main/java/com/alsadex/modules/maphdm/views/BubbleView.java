/*
 * Shows a clickable map bubble inflated from a layout, exposes its favourite icon view, and
 * reports clicks for the MapLocation2 it was given. A tap reaches the BubbleClickListener only
 * after setItem and setBubbleClickListener have both supplied non-null values; until then taps are
 * ignored.
 */
package com.alsadex.modules.maphdm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules.maphdm.map.data.model.MapLocation2;

public class BubbleView extends RelativeLayout {
	
	public ImageView favIcon;

    /**
     * Read by setupViews in each constructor, so it decides which layout gets inflated as this
     * view's content.
     */
    protected int layoutRes = R.layout.hdm_item_bubble_view;
	
	private MapLocation2 item;
	
	private BubbleClickListener clickListener;
	
	public BubbleView(Context context) {
		super(context);
		this.setupViews();
	}
	
	public BubbleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setupViews();
	}
	
	public BubbleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setupViews();
	}

	private void setupViews() {
		inflate(getContext(), layoutRes, this);
		
		favIcon = (ImageView) findViewById(R.id.imageViewFavIcon);
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (BubbleView.this.item != null && BubbleView.this.clickListener != null) {
					BubbleView.this.clickListener.onBubbleClick(BubbleView.this.item);
				}
			}
		});
	}
	
	public interface BubbleClickListener {
		public void onBubbleClick(MapLocation2 item);
	}
	
	public void setItem(MapLocation2 item) {
		this.item = item;
	}
	
	public void setBubbleClickListener(BubbleClickListener clickListener) {
		this.clickListener = clickListener;
	}

}

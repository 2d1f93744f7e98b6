/*
 * Horizontal pin view for routes, inflated from a layout, whose single icon switches between a
 * start drawable and an end drawable.
 */
package com.alsadex.modules.maphdm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsadex.carrefourpathologie.R;

public class RoutingPin extends LinearLayout {
	
	public ImageView pinIcon;

    /**
     * These resource fields are read during construction by initViews and later by setRoutingPin.
     */
    protected int layoutRes = R.layout.hdm_custom_pin;

    protected int startIconRes = R.drawable.hdm_content_card_icon_routing_start;
    protected int endIconRes = R.drawable.hdm_content_card_icon_routing_end;

	public RoutingPin(Context context) {
		super(context);
		initViews();
	}
	
	public RoutingPin(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public RoutingPin(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		setOrientation(LinearLayout.HORIZONTAL);
		
		inflate(getContext(), layoutRes, this);
		
		pinIcon = (ImageView) findViewById(R.id.pin_icon);
	}

	public void setRoutingPin(int isStart) {
		// Only 0 selects the start icon; 1 and every other value select the end icon.
		if (isStart == 0) pinIcon.setImageResource(startIconRes);
		else pinIcon.setImageResource(endIconRes);
	}
}

/*
 * A TextView that turns a long press into a callback to an OnSelectableLongClickListener, plus a
 * selection at the press point when a TextSelectionHelper is present. Each touch first records the
 * down position and then goes through a GestureDetector, whose onLongPress uses that position. The
 * platform long click is consumed by a listener that does nothing else.
 */
package com.alsadex.common.ui.views.selectableonlongclickviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SelectableLongTouchTextView extends TextView {

	private OnSelectableLongClickListener listener;
	private GestureDetector.SimpleOnGestureListener gestureListener;
	private GestureDetector gestureDetector;
	private TextSelectionHelper selectionHelper;
	private int downX, downY;

	public SelectableLongTouchTextView(Context context) {
		super(context);
		initialize();
	}

	public SelectableLongTouchTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public SelectableLongTouchTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public void setOnSelectableLongClickListener(OnSelectableLongClickListener listener) {
		this.listener = listener;
	}
	
	private void initialize() {
		
		// Returning true marks the platform long click as handled, so the default long-click
		// handling does not run and the gesture detector's callback is the only reaction.
		setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		
		gestureListener = new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				selectAtLastDown();
				if (listener != null) {
					listener.onSelectableLongClick(SelectableLongTouchTextView.this);
				}
			}
		};

		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}
	
	/**
	 * selectionHelper is never assigned in this class, so the selection is skipped unless it is set
	 * elsewhere.
	 */
	private void selectAtLastDown() {
		if (selectionHelper != null) {
			selectionHelper.selectAt(downX, downY);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Saved before the detector sees the event, so selectAtLastDown has the start point when
		// the long press fires.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = (int) event.getX();
			downY = (int) event.getY();
		}

		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}

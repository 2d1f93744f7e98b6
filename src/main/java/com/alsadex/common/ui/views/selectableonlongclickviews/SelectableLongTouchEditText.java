/*
 * An EditText that reports itself as not being a text editor and turns a long press into a
 * selection at the press point, followed by a listener callback. onTouchEvent records where each
 * gesture starts and feeds every event to a GestureDetector. On a long press the stored point goes
 * to TextSelectionHelper, and then the listener, if one is set, is told.
 */
package com.alsadex.common.ui.views.selectableonlongclickviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class SelectableLongTouchEditText extends EditText {

	private OnSelectableLongClickListener listener;
	private GestureDetector.SimpleOnGestureListener gestureListener;
	private GestureDetector gestureDetector;
	private TextSelectionHelper selectionHelper;
	private int downX, downY;

	public SelectableLongTouchEditText(Context context) {
		super(context);
		initialize();
	}

	public SelectableLongTouchEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public SelectableLongTouchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	@Override
	public boolean checkInputConnectionProxy(View view) {
		// Refuses to let another view act as proxy for this view's input connection.
		return false;
	}

	@Override
	public boolean onCheckIsTextEditor() {
		// Returning false tells the input-method framework that this view does not edit text.
		return false;
	}

	public void setOnSelectableLongClickListener(OnSelectableLongClickListener listener) {
		this.listener = listener;
	}
	
	private void initialize() {
		selectionHelper = new TextSelectionHelper(this);
		
		gestureListener = new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				selectAtLastDown();
				if (listener != null) {
					listener.onSelectableLongClick(SelectableLongTouchEditText.this);
				}
			}
		};

		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}
	
	private void selectAtLastDown() {
		selectionHelper.selectAt(downX, downY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Stored on down because onLongPress fires later and needs the point where the gesture
		// started.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = (int) event.getX();
			downY = (int) event.getY();
		}

		// super only handles the event when the detector reports it as unconsumed.
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	public boolean showContextMenu() {
		return false;
	}
}

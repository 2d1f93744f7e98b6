/*
 * Extends a sticky-header list so it also paints a separate quick-return view across its top and
 * sends touches in that strip to that view first. init registers the list as its own scroll
 * listener, and setOnScrollListener only stores the caller's listener, which then receives every
 * forwarded callback. An optional solid overlay is painted behind the quick-return view.
 */
package com.alsadex.modules.lns.details.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class QuickReturnStickyListView extends StickyListHeadersListView implements AbsListView.OnScrollListener{

	private static enum ClickState {
		NONE,
		BEING_CLICKED
	}
	
	
	private ClickState state = ClickState.NONE;
	
	private View quickReturnView = null;
	
	private AbsListView.OnScrollListener scrollListener;
	private Drawable overlayDrawable;
	private boolean clipToPadding;

	
	
	
	public QuickReturnStickyListView (Context context) {
		super(context);
		init(context);
	}
	
	public QuickReturnStickyListView (Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public QuickReturnStickyListView (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	
	private void init(Context context) {
		// Calls super directly, because this class's override only stores the listener and would
		// not register it.
		super.setOnScrollListener(this);
	}
	
	
	
	/**
	 * Set the quickReturn view drawn over the top of the list,
	 * which also receives the touches above its bottom
	 */
	public void setViewToDraw(View quickReturnView) {
		// Invalidates a strip as tall as the taller of the old and new views, so both get
		// repainted. Example: going from 120px to 80px invalidates 0..120.
		if(this.quickReturnView != quickReturnView) {
			int max = 
						Math.max(
									quickReturnView == null ? 0 : quickReturnView.getMeasuredHeight(),
									this.quickReturnView == null ? 0 : this.quickReturnView.getMeasuredHeight()
							);
			this.quickReturnView = quickReturnView;
			
			invalidate(0,0,getWidth(), max);
		}
	}
	
	
	/**
	 * Never passed to super, so this list stays the registered listener and relays each callback.
	 */
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {			
		scrollListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null)
			scrollListener.onScrollStateChanged(view, scrollState);	
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null)
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}			
	
	@Override
	public void setClipToPadding(boolean clipToPadding) {
		super.setClipToPadding(clipToPadding);
		// Remembered for setSelectionFromTopWithPadding.
		this.clipToPadding = clipToPadding;
	}
	

	@Override
	public boolean dispatchTouchEvent (MotionEvent event) {
		if(quickReturnView == null) {
			return super.dispatchTouchEvent(event);
		}
		else {
			int translatedHeight = quickReturnView.getBottom();

			boolean result = false;
			// A touch above the quick-return view's bottom goes to that view first. If the view
			// does not consume it, the list still handles it.
			if(event.getY() < translatedHeight) {
				result = quickReturnView.dispatchTouchEvent(event);
				invalidate(0,0,getWidth(), translatedHeight);
			}

			return result || super.dispatchTouchEvent(event);

		}
	}
	
	
	public void setSelectionFromTopWithPadding(int position, int y) {
		if (position != 0 && !clipToPadding) {
			// Removes the top padding for any position except 0 when padding is not clipped.
			// Example: a padding of 100 and a y of 50 become -50.
			y -= getPaddingTop();
		}
		setSelectionFromTop(position, y);
	}
	
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if(quickReturnView != null) {
			// Drawn after the list's children and clipped to the quick-return height, so the
			// overlay and the view cover only the top strip.
			canvas.clipRect(0,0,getWidth(), quickReturnView.getHeight());
			if (overlayDrawable != null) {
				overlayDrawable.setBounds(0, 0, getWidth(), quickReturnView.getHeight());
				overlayDrawable.draw(canvas);
			}
			quickReturnView.draw(canvas);
		}
	}
	
	public void setActionsColor(int color){
		// Nothing is invalidated here, so the new color shows on the next draw.
		overlayDrawable = new ColorDrawable(color);
	}
}

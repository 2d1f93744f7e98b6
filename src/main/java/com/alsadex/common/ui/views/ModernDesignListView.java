/*
 * ListView that paints a stretched background bitmap and a tinted overlay behind its rows,
 * starting below an empty spacer header added in the constructor. It is also a Picasso Target: a
 * loaded image is stored and redrawn, and a failed load removes it. onMeasure sizes the header
 * from the view height and onLayout records the destination rectangle. dispatchDraw then picks the
 * bitmap and overlay alphas from how far the header has scrolled and draws the rows on top.
 */
package com.alsadex.common.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.alsadex.carrefourpathologie.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class ModernDesignListView extends ListView implements Target
{
	private static final int[] gradientColors = {Color.BLACK, Color.BLACK, Color.TRANSPARENT, Color.TRANSPARENT};
	private final float[] gradientPositions = {0, 0, 1, 1};
	/**
	 * These are alphas in the 0 to 255 range, set by setFadeAlphas; they stay 0 until it is
	 * called.
	 */
	private int scrolledColorAlpha, colorAlpha, scrolledBitmapAlpha, bitmapAlpha;

	private final Rect viewBounds = new Rect();
	private final Rect bitmapBounds = new Rect();
	private Bitmap backgroundBitmap;
	private Paint clearPaint;

	private Paint bitmapPaint;
	private Drawable overlayDrawable;
	private View headerView;
	private int headerHalfHeight;
	private int lastWidth;
	private int lastHeight;

	public interface OnSizeChangedListener
	{
		public void onResized();
	}

	public ModernDesignListView(Context context)
	{
		this(context, null);
	}

	public ModernDesignListView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ModernDesignListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setCacheColorHint(Color.TRANSPARENT);

		bitmapPaint = new Paint();
		bitmapPaint.setDither(true);
		bitmapPaint.setFilterBitmap(true);

		overlayDrawable = new ColorDrawable(Color.TRANSPARENT);

		clearPaint = new Paint();
		clearPaint.setAntiAlias(true);
		clearPaint.setColor(Color.RED);
		clearPaint.setStrokeWidth(0f);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		headerView = new View(context);
		addHeaderView(headerView);
	}

	public void setFadeAlphas(float scrolledColorAlpha, float colorAlpha, float scrolledBitmapAlpha, float bitmapAlpha)
	{
		// OR-ing in 0xFF000000 makes the colour opaque, so only the alpha set in dispatchDraw
		// controls its strength. Each fraction is scaled to 0-255, so 0.5 becomes 127.
		overlayDrawable = new ColorDrawable(0xFF000000 | getResources().getColor(R.color.ge_menu_layer_color));
		this.scrolledColorAlpha = (int) (scrolledColorAlpha * 255);
		this.colorAlpha = (int) (colorAlpha * 255);
		this.scrolledBitmapAlpha = (int) (scrolledBitmapAlpha * 255);
		this.bitmapAlpha = (int) (bitmapAlpha * 255);
		invalidate();
	}

	private OnSizeChangedListener sizeListener;

	public void setOnSizeChangedListener(OnSizeChangedListener listener)
	{
		this.sizeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int oldHeaderHeight = headerView.getMeasuredHeight();
		// Example: a 1000 px tall list gives a 598 px header and a headerHalfHeight of 299.
		int desiredHeaderHeight = (int) (getMeasuredHeight() / 1.67f);
		if (desiredHeaderHeight != oldHeaderHeight)
		{
			headerHalfHeight = desiredHeaderHeight / 2;
			headerView.setMinimumHeight(desiredHeaderHeight);
		}

		final int width = getMeasuredWidth();
		final int height = getMeasuredHeight();
		// The listener fires only for a positive size that differs from the last one reported, not
		// on every measure pass.
		if (width > 0 && height > 0)
		{
			if (width != lastWidth || height != lastHeight)
			{
				lastHeight = height;
				lastWidth = width;
				if (sizeListener != null)
				{
					sizeListener.onResized();
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		viewBounds.top = 0;
		viewBounds.right = getWidth();
		viewBounds.bottom = getHeight();
		viewBounds.left = 0;
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		int childCount = getChildCount();
		// All drawing, rows included, is skipped while fewer than two children are laid out.
		if (childCount == 0 || childCount == 1)
		{
			return;
		}

		// Background and overlay fade from their scrolled alphas to their full alphas as the header scrolls away
		int transition = 0;
		if (getFirstVisiblePosition() > 0)
		{
			bitmapPaint.setAlpha(bitmapAlpha);
			overlayDrawable.setAlpha(colorAlpha);
		} else
		{
			// transition becomes the top of the first row below the header, which is where the
			// header ends on screen. It stays 0 once the header has scrolled off.
			if (getChildAt(0) == headerView)
			{
				transition = getChildAt(1).getTop();
			}

			if (transition <= headerHalfHeight)
			{
				bitmapPaint.setAlpha(bitmapAlpha);
				overlayDrawable.setAlpha(colorAlpha);
			} else
			{
				// Example: with headerHalfHeight 299 and transition 448, alpha is 149/299 ≈ 0.498.
				// A bitmapAlpha of 255 and a scrolledBitmapAlpha of 51 then give 204 × 0.502 + 51
				// = 153. At transition 598 the scrolled values apply, and at 299 or less the full
				// ones.
				float alpha = Math.max(0f, Math.min(1f, (float) (transition - headerHalfHeight) / headerHalfHeight));
				int alphaBitmap = Math.min(bitmapAlpha, (int) ((bitmapAlpha - scrolledBitmapAlpha) * (1 - alpha)) + scrolledBitmapAlpha);
				int alphaColor = Math.min(colorAlpha, (int) ((1 - alpha) * (colorAlpha - scrolledColorAlpha)) + scrolledColorAlpha);

				bitmapPaint.setAlpha(alphaBitmap);
				overlayDrawable.setAlpha(alphaColor);
			}
		}

		// The clip is not restored, so the rows drawn by super.dispatchDraw share it with the
		// bitmap and the overlay.
		canvas.clipRect(0, transition, getMeasuredWidth(), getMeasuredHeight());

		if (backgroundBitmap != null && bitmapPaint.getAlpha() > 0)
		{
			// The whole bitmap is stretched into the full view rectangle, and only the part below
			// the clip shows.
			canvas.drawBitmap(backgroundBitmap, bitmapBounds, viewBounds, bitmapPaint);
		}

		overlayDrawable.setBounds(0, transition, getMeasuredWidth(), getMeasuredHeight());
		overlayDrawable.draw(canvas);

		super.dispatchDraw(canvas);
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
	{
		backgroundBitmap = bitmap;
		bitmapBounds.top = 0;
		bitmapBounds.left = 0;
		bitmapBounds.bottom = bitmap.getHeight();
		bitmapBounds.right = bitmap.getWidth();
		invalidate();
	}

	@Override
	public void onBitmapFailed(Drawable errorDrawable)
	{
		backgroundBitmap = null;
		invalidate();
	}

	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable)
	{
	}

}

/*
 * A ViewGroup that lays its children out left to right and wraps them onto new rows, and that
 * offers helpers to inflate and add tag, annotation-note and written-note chips. onMeasure works
 * out each child's position, stores it in the child's LayoutParams and sizes the container;
 * onLayout then places each child at that stored position. The custom LayoutParams carry per-child
 * spacing and a force-break flag, and the layout-param overrides make sure every child holds that
 * type.
 */
package com.alsadex.common.ui.views.tags;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.models.MvLnsAnnotationNote;
import com.alsadex.models.MvLnsWrittenNote;

public class TagViewContainer extends ViewGroup {

	public static class LayoutParams extends ViewGroup.LayoutParams {

		/**
		 * Gap after this child; a value of zero or more replaces the container's horizontal
		 * spacing.
		 */
		public int spacing;

		/**
		 * When true, the child that follows starts a new row.
		 */
		public boolean forceBreak;

		/**
		 * Position computed by onMeasure and read by onLayout, relative to this container.
		 */
		int x, y;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			spacing = 4;
			forceBreak = false;
		}

		/**
		 * The fields keep their Java defaults here, so params made in code or by conversion have
		 * spacing 0 and forceBreak false.
		 */
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	public static interface OnTagClickListener {
		void onTagClick(View chip);
	}

	private int horizontalSpacing, verticalSpacing;

	private LayoutInflater inflater;

	public TagViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public TagViewContainer(Context context) {
		super(context);
		initialize(context);
	}

	public TagViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	private void initialize(Context context) {
		horizontalSpacing = 4;
		verticalSpacing = 4;

		inflater = LayoutInflater.from(context);
	}

	public void addTag(String tagText, OnTagClickListener listener) {
		// Inflating with attachToRoot false still asks this container for LayoutParams built from
		// the XML attributes; the layout's root must be a TagView or the cast fails.
		TagView tagView = (TagView) inflater.inflate(R.layout.widget_chip, this, false);
		tagView.setTagText(tagText);
		tagView.setOnTagClickListener(listener);

		addView(tagView);
	}
	
	public AnnotationNoteTagView addAnnotationNoteTag(MvLnsAnnotationNote annotationNote, OnTagClickListener listener) {
		AnnotationNoteTagView annotationNoteTagView = (AnnotationNoteTagView) inflater.inflate(R.layout.widget_annotationtagview, this, false);
		annotationNoteTagView.setAnnotationNote(annotationNote);
		annotationNoteTagView.setOnTagClickListener(listener);

		addView(annotationNoteTagView);
		
		return annotationNoteTagView;
	}
	
	public WrittenNoteTagView addWrittenNoteTag(MvLnsWrittenNote writtenNote, OnTagClickListener listener) {
		WrittenNoteTagView writtenNoteTagView = (WrittenNoteTagView) inflater.inflate(R.layout.widget_writtennotetagview, this, false);
		writtenNoteTagView.setWrittenNote(writtenNote);
		writtenNoteTagView.setOnTagClickListener(listener);

		addView(writtenNoteTagView);
		
		return writtenNoteTagView;
	}

	public void clearTags() {
		removeAllViews();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Rows fill until a child would pass this edge. With no padding, width 100 and spacing 4,
		// children 40, 40 and 30 wide sit at x 0 and 44; the third would end at 118, so it moves
		// to a new row at x 0, and the widest row is recorded as 88 minus 4, that is 84.
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		int y = getPaddingTop();
		int x = getPaddingLeft();

		int rowHeight = 0;
		int actualWidth = 0;
		int childCount = getChildCount();

		boolean forceBreak = false;

		int spacing = 0;
		for (int i = 0; i < childCount; ++i) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);

			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			spacing = horizontalSpacing;
			if (lp.spacing >= 0)
				spacing = lp.spacing;

			if (forceBreak || (x + child.getMeasuredWidth() > measuredWidth)) {
				y += rowHeight + verticalSpacing;
				rowHeight = 0;
				// Subtracting spacing drops the gap counted after the row's last child.
				actualWidth = Math.max(actualWidth, x - spacing);
				x = getPaddingLeft();
			}

			lp.x = x;
			lp.y = y;

			x += child.getMeasuredWidth() + spacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());

			// Read on the next pass, so the flag breaks the row after this child, not before it.
			forceBreak = lp.forceBreak;
		}

		// With no children, x - spacing is the left padding minus 0, so the width is just the
		// padding.
		actualWidth = Math.max(actualWidth, x - spacing) + getPaddingRight();

		int desiredWidth = actualWidth;
		int desiredHeight = y + rowHeight + getPaddingBottom();

		int measuredWidthSize = resolveSize(desiredWidth, widthMeasureSpec);
		int measuredHeightSize = resolveSize(desiredHeight, heightMeasureSpec);

		setMeasuredDimension(measuredWidthSize, measuredHeightSize);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			View child = getChildAt(i);

			LayoutParams lp = (LayoutParams) child.getLayoutParams();

			// Uses the positions stored by onMeasure; the left and top arguments are not used
			// because child positions are relative to this container.
			child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());

		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// ViewGroup converts params that fail this check through generateLayoutParams, which keeps
		// the casts in onMeasure and onLayout valid.
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return createDefaultLayoutParams();
	}

	protected LayoutParams createDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return createLayoutParams(attrs);
	}

	public LayoutParams createLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return convertLayoutParams(p);
	}

	protected LayoutParams convertLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height);
	}

}

package com.alsadex.common.ui.views.selectableonlongclickviews;

import android.text.Layout;
import android.widget.EditText;

import com.alsadex.utils.DeviceInfo;

/**
 * Maps a touch point to a text offset and starts selection on the wrapped EditText.
 */
public class TextSelectionHelper {

	private EditText editText;

	public TextSelectionHelper(EditText editText) {
		this.editText = editText;
	}
	
	public void selectAt(int downX, int downY) {
		// On ICS and later this does nothing.
		if (!DeviceInfo.isIcsOrLater()) {
			// Before ICS: show the cursor and start text selection manually
			editText.setCursorVisible(true);
			offsetForPoint(downX, downY);
			editText.onTextContextMenuItem(android.R.id.startSelectingText);
		}
	}
	
	private int offsetForPoint(int downX, int downY) {
		Layout layout = editText.getLayout();
		// Returns -1 when the text has not been laid out yet.
		if (layout == null) return -1;
		return offsetForLine(lineForY(downY), downX);
	}
	
	private int lineForY(float y) {
		// Clamps y into the text area, adds the scroll and maps it to a line.
		y = Math.max(0, y - editText.getTotalPaddingTop());
		// The upper clamp keeps y one pixel inside the bottom padding, so touches below the text
		// map to the last line.
		y = Math.min(editText.getHeight() - editText.getTotalPaddingBottom() - 1, y);
		y += editText.getScrollY();
		return editText.getLayout().getLineForVertical((int) y);
	}
	
	private int offsetForLine(int line, float x) {
		float removalSpace = scrolledX(x);
		Layout layout = editText.getLayout();
		return layout.getOffsetForHorizontal(line, removalSpace);
	}
	
	private int scrolledX(float x) {
		// Clamps x into the text area and adds the horizontal scroll.
		x = Math.max(0, x - editText.getTotalPaddingLeft());
		// The upper clamp keeps x one pixel inside the right padding.
		x = Math.min(editText.getWidth() - editText.getTotalPaddingRight() - 1, x);
		x += editText.getScrollX();
		return (int) x;
	}
}

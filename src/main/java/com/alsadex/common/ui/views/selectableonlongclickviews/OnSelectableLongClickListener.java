/*
 * Callback fired after a long press on a selectable text view.
 */
package com.alsadex.common.ui.views.selectableonlongclickviews;

import android.widget.TextView;

public interface OnSelectableLongClickListener {
	void onSelectableLongClick(TextView tv);
}

/*
 * Replaces the text-selection action bar with two items, annotate and highlight. Choosing either
 * posts a ViewBinding carrying the text view, the chosen menu id and the field on the default
 * EventBus, then ends the mode; any other item id is left unhandled.
 */
package com.alsadex.modules.lns.details.selection;

import android.annotation.TargetApi;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.view.ViewBinding;
import de.greenrobot.event.EventBus;
import com.alsadex.models.LnsField;

@TargetApi(11)
public class TextSelectionActionCallback implements ActionMode.Callback {
	private static final int MENU_ID_ANNOTATE = 0;
	private static final int MENU_ID_HIGHLIGHT = 1;
	private TextView textView;
	private LnsField lnsField;

	public TextSelectionActionCallback(TextView textView, LnsField lnsField) {
		this.textView = textView;
		this.lnsField = lnsField;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// An empty title keeps the action bar to the two items.
		mode.setTitle("");
		// Clearing removes the system's default selection items before adding the two custom ones.
		menu.clear();
		menu.add(0, MENU_ID_ANNOTATE, 0, R.string.annotate).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(0, MENU_ID_HIGHLIGHT, 0, R.string.highlight).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the framework the menu was not changed.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case MENU_ID_ANNOTATE:
		case MENU_ID_HIGHLIGHT:
			EventBus.getDefault().post(new ViewBinding(textView, item.getItemId(), lnsField));
			mode.finish();
			handled = true;
			break;
		}
		// False for any other id lets the system handle that item.
		return handled;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {

	}
}

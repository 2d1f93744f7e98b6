/*
 * A CustomDialog whose body is an EditText for a badge id, optionally prefilled from the
 * arguments. newInstance builds cancelable TYPE_CUSTOMVIEW arguments, so
 * CustomDialog.onCreateDialog calls createCustomView to inflate the view. The typed text is read
 * back through getBadgeId.
 */
package com.alsadex.common.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.alsadex.carrefourpathologie.R;

public class BadgeDialog extends CustomDialog {
    private static final String KEY_BADGEID = "key_badgeid";

    private EditText editText;
    private boolean inputEnabled = true;

    public static BadgeDialog newInstance(String title, String badgeId) {
        BadgeDialog dialog = new BadgeDialog();
        Bundle args = CustomDialog.createArguments(TYPE_CUSTOMVIEW, title, -1, -1, null, true);
        args.putString(KEY_BADGEID, badgeId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected View createCustomView() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_badge, null);

        editText = (EditText) view.findViewById(R.id.editText_badge);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus, the cursor moves to the end of any prefilled id and the soft keyboard
                // is forced open.
                if (hasFocus) {
                    ((EditText) v).setSelection(((EditText) v).getText().length());
                    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        String badgeId = getArguments().getString(KEY_BADGEID);
        // A null or empty id leaves the field blank.
        if (badgeId != null && badgeId.length() > 0)
            editText.setText(badgeId);
        // Applies a value that setInputEnabled stored before the view existed.
        editText.setEnabled(inputEnabled);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Whether the badge id can be typed in; it can unless this is set to false.
     */
    public void setInputEnabled(boolean enabled) {
        this.inputEnabled = enabled;
        if (editText != null) {
            editText.setEnabled(enabled);
        }
    }

    /**
     * Returns the live Editable, so later typing changes it; editText is set only in
     * createCustomView, so call this after the dialog has been created.
     */
    public Editable getBadgeId() {
        return editText.getText();
    }
}

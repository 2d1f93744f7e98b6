/*
 * Shows a text note for viewing or editing. newInstance stores the title and starting text in the
 * arguments, createCustomView inflates the layout and fills the field from them, and callers read
 * the result through getNoteText. The editable flag is kept in a field so it can be set at any
 * time: setEditable applies it at once if the field exists, and createCustomView applies it when
 * the field is built.
 */
package com.alsadex.common.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.alsadex.carrefourpathologie.R;

public class NoteMDialog extends CustomDialog {

    /**
     * Null until createCustomView runs, which is why setEditable and getNoteText check it first.
     */
    private EditText noteEditText = null;
    private boolean editable = true;

    public static NoteMDialog newInstance(final String title, final String notem) {
        NoteMDialog dialogFragment = new NoteMDialog();
        Bundle bundle = createArguments(TYPE_CUSTOMVIEW, title, -1, -1, null, true);
        bundle.putString("key_notem", notem);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    protected View createCustomView() {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_commentaires, null);

        String notem = getArguments().getString("key_notem");

        noteEditText = (EditText) layout.findViewById(R.id.visit_writing);

        noteEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((EditText) v).setSelection(((EditText) v).getText().length());
                    getDialog().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        if (notem != null) {
            noteEditText.setText(notem);
        }
        noteEditText.setEnabled(editable);


        return layout;
    }

    /**
     * Whether the note can be changed; it can unless this is set to false before the dialog is
     * shown.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (noteEditText != null) {
            noteEditText.setEnabled(editable);
        }
    }

    /**
     * Returns the field's live text rather than a snapshot, or null if the view has not been
     * created yet.
     */
    public CharSequence getNoteText() {
        if (noteEditText != null) {
            return noteEditText.getText();
        }

        return null;
    }

}

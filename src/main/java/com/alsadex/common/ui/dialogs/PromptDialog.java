/*
 * Asks the user for a password under a message. newInstance puts the message and the mandatory
 * flag into the arguments and passes null as the title. createCustomView inflates the prompt
 * layout and shows the message as its label, and getPassword reads what was typed into the field.
 */
package com.alsadex.common.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;

public class PromptDialog extends CustomDialog {

    private EditText passwordField;

    public static PromptDialog newInstance(final String msg, boolean mandatory) {
        PromptDialog dialogFragment = new PromptDialog();
        Bundle bundle = createArguments(TYPE_CUSTOMVIEW, null, -1, -1, null, mandatory);
        bundle.putString("key_message", msg);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    protected View createCustomView() {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The cast requires the root of dialog_prompt to be a LinearLayout; otherwise it throws
        // ClassCastException.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_prompt, null);

        TextView text = (TextView) layout.findViewById(R.id.libelle);
        passwordField = (EditText) layout.findViewById(R.id.passwd);

        String msg = getArguments().getString("key_message");
        // A missing message gives null here, which the TextView shows as empty text.
        text.setText(msg);

        return layout;
    }


    /**
     * Only valid after createCustomView has run; before that passwordField is null and this
     * throws.
     */
    public String getPassword() {
        return passwordField.getText().toString();
    }
}

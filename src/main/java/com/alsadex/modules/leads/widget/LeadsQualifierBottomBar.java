package com.alsadex.modules.leads.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Bar under the qualifier list with a text field and a button. The button adds a new qualifier
 * with the typed text, or, after {@link #showEdit(String, String)}, saves the text into the
 * qualifier being edited and closes the selection mode.
 */
public class LeadsQualifierBottomBar extends LinearLayout implements View.OnClickListener {

    /**
     * Each call returns true on success. The bar resets only then, so after a false the typed text
     * stays for another try.
     */
    public interface Callbacks {
        boolean addQualifier(String value);

        boolean updateQualifier(String id, String qualifier);

        boolean finishActionMode();
    }

    private EditText input;
    private Button button;
    private Callbacks callbacks;
    private String editedId;

    public LeadsQualifierBottomBar(Context context) {
        super(context);
        init(context);
    }

    public LeadsQualifierBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        input = new EditText(context);
        input.setSingleLine(true);
        // Zero width with weight 1 lets the field take all the room the button leaves.
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        button = new Button(context);
        button.setOnClickListener(this);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        showAdd();
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Switches the bar to the edit of the qualifier with the given id, with its value in the field.
     */
    public void showEdit(String id, String value) {
        editedId = id;
        input.setText(value);
        // A null value leaves the field empty; otherwise the cursor goes to the end of the text.
        if (value != null) {
            input.setSelection(value.length());
        }
        button.setText(android.R.string.ok);
        input.requestFocus();
    }

    private void showAdd() {
        editedId = null;
        input.setText(null);
        button.setText("+");
    }

    @Override
    public void onClick(View v) {
        // With no callbacks set, clicks do nothing.
        if (callbacks == null) {
            return;
        }
        String value = input.getText() == null ? null : input.getText().toString().trim();
        // Blank or whitespace-only text does nothing and keeps the current mode.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (editedId != null) {
            // The action mode is closed and the bar returned to adding only after a successful
            // update; the result of finishActionMode is ignored.
            if (callbacks.updateQualifier(editedId, value)) {
                callbacks.finishActionMode();
                showAdd();
            }
        } else if (callbacks.addQualifier(value)) {
            showAdd();
        }
    }
}

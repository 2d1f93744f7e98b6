package com.alsadex.libs.validator.com.throrinstudio.android.common.libs.validator;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of one field. A field is valid when its text keeps every rule; the first rule broken
 * puts its message on the field as the error.
 */
public class d {
    private final EditText field;
    private final List<a> rules = new ArrayList<a>();

    public d(EditText field) {
        this.field = field;
    }

    /**
     * Adds a rule; rules are checked in the order they were added.
     */
    public void a(a rule) {
        rules.add(rule);
    }

    /**
     * Checks the field's text, sets the first broken rule's message as the field's error and
     * clears the error when every rule is kept.
     */
    public boolean a() {
        String value = field.getText().toString();
        for (a rule : rules) {
            if (!rule.a(value)) {
                field.setError(rule.a());
                return false;
            }
        }
        field.setError(null);
        return true;
    }
}

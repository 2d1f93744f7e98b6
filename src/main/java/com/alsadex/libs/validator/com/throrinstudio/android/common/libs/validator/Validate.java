package com.alsadex.libs.validator.com.throrinstudio.android.common.libs.validator;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of one field. A field is valid when its text keeps every rule; the first rule broken
 * puts its message on the field as the error.
 */
public class Validate {
    private final EditText field;
    private final List<AbstractValidator> rules = new ArrayList<AbstractValidator>();

    public Validate(EditText field) {
        this.field = field;
    }

    /**
     * Adds a rule; rules are checked in the order they were added.
     */
    public void addValidator(AbstractValidator rule) {
        rules.add(rule);
    }

    /**
     * Checks the field's text, sets the first broken rule's message as the field's error and
     * clears the error when every rule is kept.
     */
    public boolean isValid() {
        // The text is passed untrimmed; each rule decides about blanks.
        String value = field.getText().toString();
        for (AbstractValidator rule : rules) {
            // Stops at the first broken rule, so only its message shows and later rules do not
            // run.
            if (!rule.isValid(value)) {
                field.setError(rule.getMessage());
                return false;
            }
        }
        // Removes an error left from an earlier check; a field with no rules is always valid.
        field.setError(null);
        return true;
    }
}

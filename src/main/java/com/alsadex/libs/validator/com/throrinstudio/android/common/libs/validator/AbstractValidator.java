package com.alsadex.libs.validator.com.throrinstudio.android.common.libs.validator;

import android.content.Context;

/**
 * One rule of the form validator: it checks a field's text and gives the message shown on the
 * field when the text breaks the rule.
 */
public abstract class AbstractValidator {
    /**
     * Held for subclasses; the rules shown here do not use it.
     */
    protected final Context context;

    public AbstractValidator(Context context) {
        this.context = context;
    }

    /**
     * True when the text keeps the rule.
     */
    public abstract boolean isValid(String value);

    /**
     * The error message shown on a field that breaks the rule.
     */
    public abstract String getMessage();
}

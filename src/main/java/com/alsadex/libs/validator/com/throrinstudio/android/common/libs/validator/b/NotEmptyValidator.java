/*
 * Rejects null, empty and blank text: trim() strips leading and trailing characters up to the
 * space, so "  " or a lone tab fails while " a " passes.
 */
package com.alsadex.libs.validator.com.throrinstudio.android.common.libs.validator.b;

import android.content.Context;

import com.alsadex.libs.validator.com.throrinstudio.android.common.libs.validator.AbstractValidator;

/**
 * The text must not be empty or only blanks.
 */
public class NotEmptyValidator extends AbstractValidator {

    public NotEmptyValidator(Context context) {
        super(context);
    }

    @Override
    public boolean isValid(String value) {
        return value != null && value.trim().length() > 0;
    }

    @Override
    public String getMessage() {
        return "This field is required";
    }
}

package com.alsadex.libs.validator.com.throrinstudio.android.common.libs.validator.b;

import android.content.Context;

import com.alsadex.libs.validator.com.throrinstudio.android.common.libs.validator.AbstractValidator;

import java.util.regex.Pattern;

/**
 * The text must be an email address: local part, "@", a domain with a top-level part of at least
 * two letters.
 */
public class EmailValidator extends AbstractValidator {
    /**
     * The last domain label must be at least two letters, so a domain ending ".c" fails and ".co"
     * passes.
     */
    private static final Pattern EMAIL = Pattern.compile(
            "^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-+]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");

    public EmailValidator(Context context) {
        super(context);
    }

    @Override
    public boolean isValid(String value) {
        // Trimmed first, so surrounding blanks pass; null fails.
        return value != null && EMAIL.matcher(value.trim()).matches();
    }

    @Override
    public String getMessage() {
        return "Invalid email address";
    }
}

package com.alsadex.libs.validator.com.throrinstudio.android.common.libs.validator.b;

import android.content.Context;

/**
 * The text must not be empty or only blanks.
 */
public class b extends com.alsadex.libs.validator.com.throrinstudio.android.common.libs.validator.a {

    public b(Context context) {
        super(context);
    }

    @Override
    public boolean a(String value) {
        return value != null && value.trim().length() > 0;
    }

    @Override
    public String a() {
        return "This field is required";
    }
}

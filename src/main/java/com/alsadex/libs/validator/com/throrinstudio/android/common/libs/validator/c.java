package com.alsadex.libs.validator.com.throrinstudio.android.common.libs.validator;

import java.util.ArrayList;
import java.util.List;

/**
 * A form: the fields to validate together.
 */
public class c {
    private final List<d> fields = new ArrayList<d>();

    public void a(d field) {
        fields.add(field);
    }

    /**
     * True when every field is valid. Every field is checked, so each broken one shows its error.
     */
    public boolean a() {
        boolean valid = true;
        for (d field : fields) {
            valid &= field.a();
        }
        return valid;
    }
}

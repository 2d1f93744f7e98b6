package com.alsadex.libs.validator.com.throrinstudio.android.common.libs.validator;

import java.util.ArrayList;
import java.util.List;

/**
 * A form: the fields to validate together.
 */
public class Form {
    private final List<Validate> fields = new ArrayList<Validate>();

    public void addValidates(Validate field) {
        fields.add(field);
    }

    /**
     * True when every field is valid. Every field is checked, so each broken one shows its error.
     */
    public boolean validate() {
        // A form with no fields is valid.
        boolean valid = true;
        for (Validate field : fields) {
            // &= rather than && keeps checking later fields after one fails, so each shows its own
            // error.
            valid &= field.isValid();
        }
        return valid;
    }
}

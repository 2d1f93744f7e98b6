package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

// KEEP INCLUDES - put your custom includes here
@JsonIgnoreProperties(ignoreUnknown = true)
// KEEP INCLUDES END
public class AuthField extends AuthFieldBase{

    public AuthField() {
    }

    public AuthField(Long id) {
        super(id);
    }

    /**
     * Passes every column value straight to the base class; the related AuthStructure is not
     * loaded here and resolves from idField on first access.
     */
    public AuthField(Long id, String idField, String fdid, String label, String tp, String tg, Integer min, Integer max) {
        super(id, idField, fdid, label, tp, tg, min, max);
    }

}

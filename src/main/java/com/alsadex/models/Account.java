/*
 * Concrete account entity, Jackson-bindable with unknown keys ignored; its constructors pass the
 * row id and the five account string values to the base unchanged.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Account extends AccountBase {
    public Account() {
    }

    public Account(Long id) {
        super(id);
    }

    public Account(Long id, String id_account, String key_account, String udid_visitor, String servername_account, String DATA_VERSION) {
        super(id, id_account, key_account, udid_visitor, servername_account, DATA_VERSION);
    }
}

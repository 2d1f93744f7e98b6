/*
 * Concrete entity over LeadsQRCodeEncryptArgumentsBase whose constructors just forward id,
 * idEncrypt and value, with unknown JSON keys ignored during deserialization.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LeadsQRCodeEncryptArguments extends LeadsQRCodeEncryptArgumentsBase {

    public LeadsQRCodeEncryptArguments() {
    }

    public LeadsQRCodeEncryptArguments(Long id) {
        super(id);
    }

    public LeadsQRCodeEncryptArguments(Long id, Long idEncrypt, Integer value) {
        super(id, idEncrypt, value);
    }
}

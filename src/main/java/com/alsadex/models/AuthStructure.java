/*
 * Constructors forward a name, or a name plus event id, url, credentials, type and action, to
 * AuthStructureBase; unknown JSON keys are ignored.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class AuthStructure extends AuthStructureBase {

    public AuthStructure() {}

    public AuthStructure(String name) {
        super(name);
    }

    public AuthStructure(String name, Long idEvent, String url, String username, String password, String type, String action) {
        super(name, idEvent, url, username, password, type, action);
    }
}

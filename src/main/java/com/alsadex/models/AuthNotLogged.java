/*
 * Not-logged-in entity that forwards its constructors to AuthNotLoggedBase and lets Jackson skip
 * unknown JSON keys.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class AuthNotLogged extends AuthNotLoggedBase {
    public AuthNotLogged() {}

    public AuthNotLogged(Long id) {
        super(id);
    }

    public AuthNotLogged(Long id, Long idEvent, String title, String message, String link_label, String link_url) {
        super(id, idEvent, title, message, link_label, link_url);
    }
}

/*
 * Visit entity that only forwards its constructors to AuthMyVisitBase.
 */
package com.alsadex.models;

public class AuthMyVisit extends AuthMyVisitBase {

    public AuthMyVisit() {}

    public AuthMyVisit(Long id) {
        super(id);
    }

    public AuthMyVisit(Long id, Long idEvent, String type, String text) {
        super(id, idEvent, type, text);
    }

}

/*
 * Concrete registration entity that adds nothing to AuthentRegistrationBase; each constructor
 * passes its arguments straight to the matching base constructor.
 */
package com.alsadex.models;

public class AuthentRegistration extends AuthentRegistrationBase {

    public AuthentRegistration() {
    }

    public AuthentRegistration(Long id) {
        super(id);
    }

    public AuthentRegistration(Long eventId, Long id, String submitLabel, String cnilDeclaration, String cguLabel, String cguUrl, String cguText) {
        super(eventId, id, submitLabel, cnilDeclaration, cguLabel, cguUrl, cguText);
    }

}

/*
 * Concrete entity over VisitBase whose constructors only pass their arguments to the base class.
 * Jackson skips unknown JSON keys, and the base class casts itself to Visit when calling the
 * VisitDao.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Visit extends VisitBase {

    public Visit() {
    }

    public Visit(String id) {
        super(id);
    }

    public Visit(String id, String name, Boolean enabled, Boolean reportEnabled, Boolean checkboxEnabled, Boolean checkboxChecked, String checkboxText, String legalMentionsText, Boolean legalMentionsEnabled, List<String> lnsModulesEnabled, Boolean isConnected) {
        super(id, name, enabled, reportEnabled, checkboxEnabled, checkboxChecked, checkboxText, legalMentionsText, legalMentionsEnabled, lnsModulesEnabled, isConnected);
    }
}

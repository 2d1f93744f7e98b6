/*
 * Concrete class that adds only constructors, each forwarding to AuthDesignProfileBase. The
 * class-level @JsonIgnoreProperties lets Jackson skip JSON keys that this type does not map.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Entity class of AuthDesignProfile; fields, relations and persistence come from AuthDesignProfileBase.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthDesignProfile extends AuthDesignProfileBase {

    /**
     * A no-argument constructor is the form Jackson needs to create the object before filling it
     * from JSON.
     */
    public AuthDesignProfile() {
    }

    public AuthDesignProfile(Long id) {
        super(id);
    }

    /**
     * Forwards all 25 values to the base constructor in the same order. eventId comes before id,
     * so a call that swaps these two Long arguments still compiles.
     */
    public AuthDesignProfile(Long eventId, Long id, String backgroundContent, String textContent, String buttonContent, String textButtonContent, String iconButtonContent, String unselectedTab, String textUnselectedTab, String backgroundHeader, String textHeader, String buttonHeader, String textButtonHeader, String lockedButtonHeader, String iconLockedButtonHeader, String myVisitBackground, String textMyVisit, String buttonMyVisit, String textButtonMyVisit, String buttonForm, String textButtonForm, String inputForm, String placeholderInputForm, String textInputForm, String textSection) {
        super(eventId, id, backgroundContent, textContent, buttonContent, textButtonContent, iconButtonContent, unselectedTab, textUnselectedTab, backgroundHeader, textHeader, buttonHeader, textButtonHeader, lockedButtonHeader, iconLockedButtonHeader, myVisitBackground, textMyVisit, buttonMyVisit, textButtonMyVisit, buttonForm, textButtonForm, inputForm, placeholderInputForm, textInputForm, textSection);
    }

}

/*
 * Adds string codes for action types and integer placement codes to the DAO-backed action entity
 * in LnsActionBase; its constructors only forward arguments to that base.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LnsAction extends LnsActionBase  {

    // KEEP FIELDS - put your custom fields here
    static public final String TYPE_TABLEOFCONTENTS = "toc";
    static public final String TYPE_GUIDE_ME = "guideMe";
    static public final String TYPE_ADD_TO_CONTACTS = "addCont";
    static public final String TYPE_ADD_TO_CALENDAR = "addCal";
    static public final String TYPE_MAP_LOCATION = "mapLoc";
    static public final String TYPE_FIELD = "field";
    static public final String TYPE_NOTE = "note";   
    /**
     * The stored code is share2, not share, so matching must use this constant rather than the
     * plain word.
     */
    static public final String TYPE_SHARE = "share2";  
    static public final String TYPE_NOTE_STABILO = "stabilo";
    static public final String TYPE_FAVOURITE = "fav";
    /**
     * Placement codes run 1 to 3 with no 0, so a zero value matches none of them.
     */
    static public final int WHERE_PRIMARY = 1;
    static public final int WHERE_SECONDARY = 2;
    static public final int WHERE_TERTIARY = 3;
    // KEEP FIELDS END

    public LnsAction() {
    }

    public LnsAction(Long id) {
        super(id);
    }

    public LnsAction(Long id, String idStructure, String type, String jsonParams, String name, String icon, Integer where, Integer prio) {
        super(id, idStructure, type, jsonParams, name, icon, where, prio);
    }

}

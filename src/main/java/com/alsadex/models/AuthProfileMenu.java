/*
 * Profile menu entry that ignores unknown JSON keys and names the fixed type strings for its
 * entries.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class AuthProfileMenu extends AuthProfileMenuBase {


    public static final String TYPE_MY_VISIT = "myvisit";
    public static final String TYPE_MESSAGES = "messages";
    public static final String TYPE_MY_AGENDA = "myagenda";
    public static final String TYPE_SETTINGS = "settings";
    public static final String TYPE_BADGE = "badge";
    /**
     * TYPE_PROFILE's value is "profil", so compare against the constant rather than its name's
     * spelling.
     */
    public static final String TYPE_PROFILE = "profil";

    public AuthProfileMenu() {}

    public AuthProfileMenu(Long idEvent, String type, String text, Integer prio) {
        super(idEvent, type, text, prio);
    }
}

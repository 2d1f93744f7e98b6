/*
 * Login connector entity that ignores unknown JSON keys and names a set of fixed type strings.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class AuthLoginConnectors extends AuthLoginConnectorsBase {
    public static final String TYPE_FACEBOOK = "facebook";
    /**
     * TYPE_GOOGLE's value is "gmail", so compare against the constant, not its name.
     */
    public static final String TYPE_GOOGLE = "gmail";
    public static final String TYPE_LINKEDIN = "linkedin";
    public static final String TYPE_NATIVE = "native";

    public AuthLoginConnectors() {}

    public AuthLoginConnectors(Long idEvent, String tp, Integer prio) {
        super(idEvent, tp, prio);
    }
}

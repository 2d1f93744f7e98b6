/*
 * Constructors forward a type and an optional complete flag to AuthSocialCompleteBase; unknown
 * JSON keys are ignored.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class AuthSocialComplete extends AuthSocialCompleteBase {
    public AuthSocialComplete() {}

    public AuthSocialComplete(String type) {
        super(type);
    }

    public AuthSocialComplete(String type, Boolean complete) {
        super(type, complete);
    }
}

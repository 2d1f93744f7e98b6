package com.alsadex.modules.profile;

/**
 * Bus event posted when LinkedIn granted an access token; the code is that token.
 */
public class LinkedInConnectedEvent {
    /**
     * Holds the access token from AccessTokenTask, despite its name.
     */
    private final String code;

    public LinkedInConnectedEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

package com.alsadex.auth;

/**
 * What the sign-in of an event shows: the event, and the hints of its login and password fields
 * (either may be null).
 */
public class AuthOptions {

    private final long eventId;
    private final String loginHint;
    private final String passwordHint;

    /**
     * Values are stored as given, without checks; eventId has no unset value.
     */
    public AuthOptions(long eventId, String loginHint, String passwordHint) {
        this.eventId = eventId;
        this.loginHint = loginHint;
        this.passwordHint = passwordHint;
    }

    public long getEventId() {
        return eventId;
    }

    public String getLoginHint() {
        return loginHint;
    }

    public String getPasswordHint() {
        return passwordHint;
    }
}

package com.alsadex.modules.profile;

/**
 * Bus event telling whether the user is now logged in, posted once a social sign-in completes.
 */
public class LoginStateEvent {
    /**
     * Fixed at construction, so a posted event cannot change afterwards.
     */
    private final boolean loggedIn;

    public LoginStateEvent(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean getLoggedIn() {
        return loggedIn;
    }
}

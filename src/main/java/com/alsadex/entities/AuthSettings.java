/*
 * Contract for setting an auth-required flag and for setting and reading login and password hint
 * strings.
 */
package com.alsadex.entities;

public interface AuthSettings {

    public void setAuthRequired(Boolean authRequired);

    public void setAuthLoginHint(String login);

    public void setAuthPasswordHint(String password);

    public String getAuthLoginHint();

    public String getAuthPasswordHint();
}

package com.alsadex.models;

// KEEP INCLUDES - put your custom includes here
// KEEP INCLUDES END
public class AuthLogin extends AuthLoginBase{

    public AuthLogin() {
    }

    public AuthLogin(Long id) {
        super(id);
    }

    /**
     * Takes id first and the owning authGeneralId second. The remaining values are login settings
     * and URLs, stored exactly as given.
     */
    public AuthLogin(Long id, Long authGeneralId, String loginPre, String loginPost, String subLoginPost, String loginDirectUrl, String domainUrl, String domainLogin, Boolean loginSeveralUrls, Boolean emailLogin, String pwdForgottenUrl, Boolean sso, String loginUrl, String loginAuthorization, String logOut, String showOptions, String logoutPost) {
        // Relies on AuthLoginBase to store each value. The argument order has to match that
        // constructor exactly because several parameters share a type.
        super(id, authGeneralId, loginPre, loginPost, subLoginPost, loginDirectUrl, domainUrl, domainLogin, loginSeveralUrls, emailLogin, pwdForgottenUrl, sso, loginUrl, loginAuthorization, logOut, showOptions, logoutPost);
    }
}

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
     * Takes the owning AuthGeneral's key (eventId) first and id second, then the login screen's
     * labels and settings in the DAO's column order, stored exactly as given.
     */
    public AuthLogin(Long eventId, Long id, String title, String loginLabel, String pwdLabel, String signupLabel, String submitLabel, String guestLabel, Boolean photo, Boolean photoRequired, String photoSubmit, Boolean profil, String description, String forgotPwdLabel, String forgotPwdType, String forgotPwdDesc, String forgotPwdUrl) {
        // Relies on AuthLoginBase to store each value. The argument order has to match that
        // constructor exactly because several parameters share a type.
        super(eventId, id, title, loginLabel, pwdLabel, signupLabel, submitLabel, guestLabel, photo, photoRequired, photoSubmit, profil, description, forgotPwdLabel, forgotPwdType, forgotPwdDesc, forgotPwdUrl);
    }
}

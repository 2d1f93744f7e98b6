/*
 * Concrete AuthGeneral entity, the type that the base class's DAO calls cast to. It adds no state
 * and passes each constructor straight to AuthGeneralBase.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

// KEEP INCLUDES - put your custom includes here
@JsonIgnoreProperties(ignoreUnknown = true)
// KEEP INCLUDES END
public class AuthGeneral extends AuthGeneralBase {


    public AuthGeneral() {
    }

    public AuthGeneral(Long id) {
        super(id);
    }

    /**
     * Arguments are forwarded in the same order the base constructor assigns them.
     */
    public AuthGeneral(Boolean activated, Long idEvent, Long authNotLoggedId, Long myVisitid, Long loginId,
                       Long registrationId, Long designId, Long id, Boolean connected, Boolean guest,
                       Boolean signup, String signupUrl, Boolean myVisitAuth) {
        super(activated, idEvent, authNotLoggedId, myVisitid, loginId, registrationId, designId, id, connected, guest, signup, signupUrl, myVisitAuth);
    }

}

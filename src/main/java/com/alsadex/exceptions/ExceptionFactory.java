/*
 * Translates a server error code into the matching exception, which is returned rather than
 * thrown. The choice rests on the error string alone, matched exactly and case-sensitively. The
 * description becomes the message of the licence, auth, disabled, server-error, mode-unexists and
 * custom exceptions, and json is attached to the required-data exception.
 */
package com.alsadex.exceptions;

import com.fasterxml.jackson.databind.JsonNode;

public class ExceptionFactory {

	/**
	 * Returns null when error is null or matches no code. Both "unknown_event" and "unknown event"
	 * give UnknownEventException, and "expired_grant" gives InvalidTokenException while
	 * "expired_token" gives ExpiredTokenException.
	 */
	public static Throwable createException(int statusCode,String error,String description, JsonNode json) {
		RuntimeException throwable = null;

        if (error != null) {
    		if ("invalid_grant".equals(error)) {
    			// Constructing an InvalidTokenException deletes the current event's profile, so
    			// this code and invalid_token clear it even if the caller never throws the result.
    			throwable = new InvalidTokenException();
    		} else if ("expired_grant".equals(error)) {
    			throwable = new InvalidTokenException();
    		} else if ("locked_user".equals(error)) {
    			throwable = new LockedAccountException();
    		} else if ("login_already_used".equals(error)) {
                throwable = new AlreadyUsedAccountException();
            } else if ("empty_required_data".equals(error)) {
                throwable = new RequiredDataMissionException(json);
            } else if ("invalid_token".equals(error)) {
                throwable = new InvalidTokenException();
            } else if ("invalid_credentials".equals(error)) {
                throwable = new WrongCredentialsException();
            } else if ("missing_token".equals(error)) {
                throwable = new MissingTokenException();
            } else if ("expired_token".equals(error)){
                throwable = new ExpiredTokenException();
            } else if("email_not_confirmed".equals(error)){
            	throwable = new EmailNotConfirmedException();
            } else if("leads_licence_used".equals(error)) {
            	throwable = new LeadsLicenceUsedException(description);
            } else if("leads_auth_error".equals(error)) {
            	throwable = new LeadsAuthErrorException(description);
            } else if("unknown_event".equals(error)) {
            	throwable = new UnknownEventException();
            } else if("missing_tracker".equals(error)) {
            	System.out.println("GEErrorFactory missing_tracker");
            	throwable = new LeadsMissingTrackerException();
            } else if("leads_disabled".equals(error)) {
            	throwable = new LeadsDisabledException(description);
            } else if("server_error".equals(error)) {
            	throwable = new LeadsServerErrorException(description);
            } else if("leads_mode_unexists".equals(error)) {
            	throwable = new LeadsModeUnexistsException(description);
            } else if("unknown event".equals(error)){
            	throwable = new UnknownEventException();
            } else if("custom_error".equals(error)){
            	throwable = new CustomErrorException(description);
            }

        }

		return throwable;
	}

}

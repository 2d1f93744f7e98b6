/*
 * Wraps the AuthentService calls for login, profile reads, sign-up, token refresh, sign-out and
 * email confirmation. Each method turns a Retrofit failure into NetworkErrorException when it is
 * of kind NETWORK with no response, or when it is caused by a socket timeout; every other
 * RetrofitError is rethrown unchanged. Several calls read the current event id and stored tokens
 * from Application, and two of them encrypt the password with CryptoUtils.aesEncrypt before
 * sending it. confirmAuthent additionally parses error bodies into typed credential exceptions.
 */
package com.alsadex.auth;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.exceptions.AlreadyUsedAccountException;
import com.alsadex.exceptions.EmailNotConfirmedException;
import com.alsadex.exceptions.WrongCredentialsException;
import com.alsadex.utils.CryptoUtils;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import lombok.SneakyThrows;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class LeadsAuthClient {

    /**
     * The Retrofit interface that every call here goes through; it is supplied by whoever builds
     * this client.
     */
    private AuthentService service;

    public LeadsAuthClient(AuthentService service) {
        this.service = service;
    }

    @SneakyThrows
    public HashMap<String, Object> loginWithLeads(long eventId, String code, String authHeader) {
        try {
            return service.leadsLogin(eventId, code, authHeader);
        } catch (RetrofitError e) {
            // && binds tighter than ||, so this reads as (NETWORK kind and no response) or a
            // timeout cause. The same test recurs in every method below.
            if (e.getKind() == RetrofitError.Kind.NETWORK && e.getResponse() == null
                    || e.getCause() instanceof SocketTimeoutException) {
                throw new NetworkErrorException("No network available", e);
            } else {
                throw e;
            }
        }
    }

    @SneakyThrows
    public String getLeadsProfileBody(long eventId, String authHeader) {
        try {
            // A non-empty header selects the authenticated overload; a null or empty header
            // selects the one without it.
            Response response = !TextUtils.isEmpty(authHeader) ?
                    service.leadsLoginWithProfileResponse(eventId, authHeader) :
                    service.leadsLoginWithProfileResponse(eventId);

            // The body is assumed to be a TypedByteArray and is decoded with the platform default
            // charset. An empty body is returned as null.
            String content = new String(((TypedByteArray) response.getBody()).getBytes());
            return !TextUtils.isEmpty(content) ? content : null;
        } catch (RetrofitError e) {
            if (e.getKind() == RetrofitError.Kind.NETWORK && e.getResponse() == null
                    || e.getCause() instanceof SocketTimeoutException) {
                throw new NetworkErrorException("No network available", e);
            } else {
                throw e;
            }
        }
    }


    @SneakyThrows
    public HashMap<String, Object> profileLogin(long eventId, String email, String password, String fb_id, String fb_token) throws NetworkErrorException {
        HashMap<String, Object> userProfile;
        try {
            String eventIdStr = Long.toString(eventId);
            // Only when both email and password are null does it use the social login with fb_id
            // and fb_token. If just one of them is null, the native branch still runs.
            if (email == null && password == null) {
                userProfile = service.profileSocialLogin(BasicAuthHeader.getAuthHeader(), "password", eventIdStr, fb_id, fb_token, "true");
            } else {
                // The password is encrypted before it is sent; the fixed strings that follow are
                // constant request parameters.
                password= CryptoUtils.aesEncrypt(password);
                userProfile = service.profileLogin(BasicAuthHeader.getAuthHeader(),
                        "password", email, password, eventIdStr,
                        "true", "native", fb_token, "true");
            }
        } catch (WrongCredentialsException e) {
            // Credential errors are rethrown with a fixed message, keeping the original as the
            // cause.
            throw new WrongCredentialsException("error msg", e);
        }
        catch (RetrofitError e) {
            if (e.getKind() == RetrofitError.Kind.NETWORK && e.getResponse() == null
                    || e.getCause() instanceof SocketTimeoutException) {
                throw new NetworkErrorException("No network available", e);
            } else {
                throw e;
            }
        }
        return userProfile;
    }

    public JsonNode profileSignOut() throws NetworkErrorException {
        JsonNode response;
        try {
            // Both the refresh token and the event come from the application's current event, not
            // from arguments.
            String refreshToken = Application.getInstance().getRefreshToken(
                    Application.getInstance().getCurrentEventId());
            response = service.profileSignOut(refreshToken,
                    Application.getInstance().getCurrentEventId());
        } catch (RetrofitError e) {
            if (e.getKind() == RetrofitError.Kind.NETWORK && e.getResponse() == null
                    || e.getCause() instanceof SocketTimeoutException) {
                throw new NetworkErrorException("No network available", e);
            } else {
                throw e;
            }
        }
        return response;
    }

    @SneakyThrows
    public JsonNode refreshToken(String refreshToken) {
        try {
            // Uses the "refresh_token" grant for the current event held by Application, whichever
            // account the token belongs to.
            return service.refreshToken(BasicAuthHeader.getAuthHeader(),
                    "refresh_token", refreshToken,
                    Application.getInstance().getCurrentEventId(),
                    "true");
        } catch (RetrofitError e) {
            if (e.getKind() == RetrofitError.Kind.NETWORK && e.getResponse() == null
                    || e.getCause() instanceof SocketTimeoutException) {
                throw new NetworkErrorException("No network available", e);
            } else {
                throw e;
            }
        }
    }

    public HashMap<String, Object> signUp(long eventId, String email, String password,
                                          String firstName, String lastName) throws NetworkErrorException {
        HashMap<String, Object> userProfile;
        try {
            // Here the password is sent as given, unlike profileLogin and confirmAuthent, which
            // encrypt it first.
            userProfile = service.signUp(BasicAuthHeader.getAuthHeader(),
                    eventId, email, password, firstName, lastName, "true");
        } catch (RetrofitError e) {
            if (e.getKind() == RetrofitError.Kind.NETWORK && e.getResponse() == null
                    || e.getCause() instanceof SocketTimeoutException) {
                throw new NetworkErrorException("No network available", e);
            } else {
                throw e;
            }
        }
        return userProfile;
    }

    public HashMap<String, Object> signUpProfile(long eventId, String authHeader, HashMap<String, String> request) throws NetworkErrorException {
        HashMap<String, Object> userProfile;
        try {
            userProfile = service.signUpProfile(eventId, authHeader, "true", request);
        } catch (AlreadyUsedAccountException e) {
            // The rethrown exception carries the localized login_already_used text, with the
            // original as its cause.
            throw new AlreadyUsedAccountException(Application.getInstance().getResources().getString(R.string.login_already_used),e);
        }
        catch (RetrofitError e) {
            if (e.getKind() == RetrofitError.Kind.NETWORK && e.getResponse() == null
                    || e.getCause() instanceof SocketTimeoutException) {
                throw new NetworkErrorException("No network available", e);
            } else {
                throw e;
            }
        }
        return userProfile;
    }

    public Response confirmAuthent(long eventId, String email, String password, String pin) throws NetworkErrorException {
        Response response;
        try {
            // The password is encrypted before the confirmation request, as in profileLogin.
            password = CryptoUtils.aesEncrypt(password);
            response = service.authentConfirm(email, password, pin, "true", eventId);
        } catch (RetrofitError e) {
            // Only a failure that carries a response is inspected for the server's error codes.
            if (e.getResponse() != null) {
                // first retrieve devMsge
                String devMsge = "";
                String usrMsge = "";
                JsonNode actualObj = null;
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    // The body is assumed to be a TypedByteArray. A parse failure is logged,
                    // leaves actualObj null, and both messages stay empty.
                    final String body = new String(((TypedByteArray) e.getResponse().getBody()).getBytes());
                    actualObj = mapper.readTree(body);
                } catch (Exception e1) {
                    timber.log.Timber.e("actualObj parsed in Profile Sign In is actually null", e1);
                }

                if (actualObj != null) {
                    // path() gives an empty text for a missing field, so a JSON body lacking
                    // devMsge or usrMsge leaves that message empty.
                    devMsge = actualObj.path("devMsge").asText();
                    usrMsge = actualObj.path("usrMsge").asText();
                }

                // A body such as {"devMsge":"email_not_confirmed"} raises
                // EmailNotConfirmedException carrying usrMsge. Any other code falls through to the
                // generic handling below.
                if (devMsge.equals("invalid_credentials")) {
                    throw new WrongCredentialsException(usrMsge, e);
                } else if (devMsge.equals("email_not_confirmed")) {
                    throw new EmailNotConfirmedException(usrMsge, e);
                }
            }
            // Because the first case needs a null response, a failure with a response maps to
            // NetworkErrorException only when a timeout caused it.
            if (e.getKind() == RetrofitError.Kind.NETWORK && e.getResponse() == null
                    || e.getCause() instanceof SocketTimeoutException) {
                throw new NetworkErrorException("No network available", e);
            } else {
                throw e;
            }
        }
        return response;
    }

    public Response getProfile(long eventId) throws NetworkErrorException {
        Response response;
        try {
            // The bearer header is built from the access token stored for this event in
            // Application.
            String accessToken = Application.getInstance().getAccessToken(eventId);
            String authHeader = "Bearer " + accessToken;
            response = service.getProfile(eventId, authHeader);
        } catch (RetrofitError e) {
            if (e.getKind() == RetrofitError.Kind.NETWORK && e.getResponse() == null
                    || e.getCause() instanceof SocketTimeoutException) {
                throw new NetworkErrorException("No network available", e);
            } else {
                throw e;
            }
        }
        return response;
    }
}

/*
 * Watches every OkHttp response for error bodies that concern the access token. Before sending, it
 * reads the token and the eventId from the request's query string, and it passes successful
 * responses through untouched. On a failure it buffers the body and maps it through
 * ExceptionFactory. For an expired token it renews the session and resends once with the new
 * token. If the outcome is an invalid token, it logs the account out, clears the stored account
 * data and caches, resends without the token and posts an IdFlag event.
 */
package com.alsadex.requesters;

import android.net.Uri;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.alsadex.Application;
import com.alsadex.auth.AccountUtils;
import com.alsadex.auth.ProfileAccountHelper;
import com.alsadex.common.dto.setting.IdFlag;
import com.alsadex.exceptions.ExceptionFactory;
import com.alsadex.exceptions.ExpiredTokenException;
import com.alsadex.exceptions.InvalidTokenException;
import de.greenrobot.event.EventBus;
import com.alsadex.modules2.AttendeeModule;
import com.alsadex.modules2.MyAgendaLnsProvider;
import com.alsadex.utils.JsonUtils;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.net.URI;
import java.net.URL;

class AuthErrorInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        URI uri = request.uri();
        Uri u = Uri.parse(uri.toString());
        String accessToken = u.getQueryParameter("access_token");
        String eventIdStr = u.getQueryParameter("eventId");
        // A missing or empty eventId becomes 0; a non-numeric value throws NumberFormatException
        // out of the interceptor.
        long eventId = TextUtils.isEmpty(eventIdStr) ? 0 : Long.parseLong(eventIdStr);
        Response response = chain.proceed(request);

        if (response == null) {
            return null;
        }
        // Do not treat successful responses
        if (response.isSuccessful()) {
            return response;
        }
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        // string() consumes the body, so a fresh body with the same content type is built from the
        // text and set on the response, which lets later readers such as the Retrofit converter
        // still read it.
        String stringBody = body.string();
        ResponseBody newBody = ResponseBody.create(body.contentType(), stringBody);
        response = response.newBuilder().body(newBody).build();
        // Each helper parses the text separately. A body that is not an error object yields code 0
        // with null messages and params. When ExceptionFactory returns null, the buffered response
        // is returned unchanged.
        Throwable error = ExceptionFactory.createException(parseErrorCode(stringBody), parseDevMessage(stringBody), parseUserMessage(stringBody), parseParams(stringBody));
        if (error != null) {
            if (error instanceof ExpiredTokenException) {
                // Retry one time
                timber.log.Timber.d("Invalidating access token...");
                // The old token must be invalidated before asking for a new one, or the same token
                // may be returned again: renewSession does both and keeps the new one.
                ProfileAccountHelper.renewSession(Application.getInstance(), accessToken);
                // Reads the token stored after renewal for the same eventId, which is 0 when the
                // request carried none.
                String newToken = Application.getInstance().getAccessToken(eventId);
                // Replaces the value of every access_token parameter. For example, with new token
                // xyz, "?eventId=5&access_token=abc&lang=fr" becomes
                // "?eventId=5&access_token=xyz&lang=fr".
                String newUrl = uri.toString().replaceAll("access_token=([^&]+)", "access_token=" + newToken);
                response = chain.proceed(request.newBuilder().url(new URL(newUrl)).build());
                // If the retry fails without a body, error still holds the expired-token
                // exception, so the invalid-token branch below is skipped and the failed retry
                // response is returned.
                if (response.isSuccessful()) {
                    return response;
                }
                if (response.body() != null) {
                    String responseBodyString = response.body().string();
                    // Buffers the retry body the same way as above, so the retried error body
                    // stays readable downstream.
                    newBody = ResponseBody.create(body.contentType(), responseBodyString);
                    response = response.newBuilder().body(newBody).build();
                    String devMsg = parseDevMessage(responseBodyString);
                    String usrMsg = parseUserMessage(responseBodyString);
                    // The code and params are read from the body, as in the first parse.
                    error = ExceptionFactory.createException(parseErrorCode(responseBodyString), devMsg, usrMsg, parseParams(responseBodyString));
                }
            }
            // Reached either when the first error is an invalid token or when the retry failed
            // with one.
            if (error != null && error instanceof InvalidTokenException) {
                timber.log.Timber.d("Invalid token, deleting account");
                ProfileAccountHelper.logoutAccount(Application.getInstance(), eventId, accessToken);
                AccountUtils.clearAccountName(eventId);
                ProfileAccountHelper.clearAccount(eventId);
                // Removes "access_token=value" but leaves the separators around it. For example,
                // "?eventId=5&access_token=abc&lang=fr" becomes "?eventId=5&&lang=fr". The request
                // is resent without a token, and that response is the one returned.
                String newUrl = uri.toString().replaceAll("access_token=([^&]+)", "");
                response = chain.proceed(request.newBuilder().url(new URL(newUrl)).build());
                // Cleanup runs after the resend: it resets the agenda provider, clears the
                // attendee cache and posts IdFlag(eventId, true) on the default EventBus for
                // subscribers.
                MyAgendaLnsProvider.getInstance().reset();
                new AttendeeModule().clearCache();
                EventBus.getDefault().post(new IdFlag(eventId, true));
            }
        }
        return response;
    }

    /**
     * Returns 0 when the text cannot be parsed as an error object or carries no code.
     */
    private int parseErrorCode(String response) {
        int code = 0;
        try {
            ServerError.Error error = JsonUtils.getMapper().readValue(response, ServerError.Error.class);
            if (error != null) {
                code = error.getCode();
            }
        } catch (Exception ignored) {
        }
        return code;
    }

    private String parseDevMessage(String response) {
        String devMsg = null;
        try {
            ServerError.Error error = JsonUtils.getMapper().readValue(response, ServerError.Error.class);
            if (error != null) {
                devMsg = error.getDevMsge();
            }
        } catch (Exception ignored) {
        }
        return devMsg;
    }

    private String parseUserMessage(String response) {
        String usrMsg = null;
        try {
            ServerError.Error error = JsonUtils.getMapper().readValue(response, ServerError.Error.class);
            if (error != null) {
                usrMsg = error.getUsrMsge();
            }
        } catch (Exception ignored) {
        }
        return usrMsg;
    }

    /**
     * Returns the raw JSON node under params, or null when parsing fails or the field is absent.
     */
    private JsonNode parseParams(String response) {
        JsonNode params = null;
        try {
            ServerError.Error error = JsonUtils.getMapper().readValue(response, ServerError.Error.class);
            if (error != null) {
                params = error.getParams();
            }
        } catch (Exception ignored) {
        }
        return params;
    }

}

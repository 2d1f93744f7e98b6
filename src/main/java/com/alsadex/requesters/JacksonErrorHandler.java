/*
 * Turns a Retrofit failure into the app's typed exception when the error body can be read as a
 * ServerError. It tries the wrapped form with an error field first, and the bare form only when
 * that field is missing. Either way, devMsge must be non-empty and ExceptionFactory must return
 * non-null. In every other case, including failures without a response and any parse exception,
 * the original RetrofitError is returned.
 */
package com.alsadex.requesters;

import android.text.TextUtils;

import com.alsadex.exceptions.ExceptionFactory;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class JacksonErrorHandler implements ErrorHandler {

    @Override
    public Throwable handleError(RetrofitError cause) {
        Throwable result = cause;
        Response r = cause.getResponse();
        if (r != null) {
            try {
                // getBodyAs runs the body through the adapter's converter, so with
                // JacksonConverter it is parsed by the shared mapper.
                ServerError errors = (ServerError) cause.getBodyAs(ServerError.class);
                if (errors != null) {
                    if (errors.getError() != null){
                        if (!TextUtils.isEmpty(errors.getError().getDevMsge())) {
                            // The code and params are taken from the body here, as in the
                            // bare-object branch.
                            Throwable error = ExceptionFactory.createException(errors.getError().getCode(), errors.getError().getDevMsge(), errors.getError().getUsrMsge(), errors.getError().getParams());
                            if (error != null) {
                                result = error;
                            }
                        }
                    }else {
                        // Parses the same body a second time as a bare Error object, for servers
                        // that send the fields at the top level.
                        ServerError.Error errorI = (ServerError.Error) cause.getBodyAs(ServerError.Error.class);
                        if (errorI != null && !TextUtils.isEmpty(errorI.getDevMsge())) {
                            Throwable error = ExceptionFactory.createException(errorI.getCode(), errorI.getDevMsge(), errorI.getUsrMsge(), errorI.getParams());
                            if (error != null) {
                                result = error;
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
           return result;
    }
}

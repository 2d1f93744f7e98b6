/*
 * Builds Retrofit clients for the backend. Each factory method assembles a RestAdapter from a
 * TimeoutOkClient, a JacksonConverter over the shared mapper from JsonUtils, and a
 * JacksonErrorHandler, then wraps or returns the generated interface. The V4 and auth builders
 * point at Application.getGapiUrl() and add a RequestParamsInterceptor bound to the given event.
 * The legacy builder uses a URL supplied by the caller and sets no request interceptor.
 */
package com.alsadex.requesters;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.Application;
import com.alsadex.auth.AuthentService;
import com.alsadex.requesters.registration.RegistrationApi;
import com.alsadex.requesters.registration.RegistrationRequester;
import com.alsadex.requesters.v4.V4EventRequester;
import com.alsadex.requesters.v4.V4Service;
import com.alsadex.utils.CryptoUtils;
import com.alsadex.utils.DeviceInfo;
import com.alsadex.utils.JsonUtils;

import java.util.Locale;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class ApiServiceFactory {

    /**
     * Adds a JSON content type and two fixed key headers to every request made through an adapter
     * that installs it.
     */
    public static final RequestInterceptor jsonHeaders = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            request.addHeader("Content-Type", "application/json");
            request.addHeader("JsonStub-User-Key", "JSONSTUB_USER_KEY_PLACEHOLDER");
            request.addHeader("JsonStub-Project-Key", "JSONSTUB_PROJECT_KEY_PLACEHOLDER");
        }
    };

    /**
     * Calls CryptoUtils.buildKey() inside intercept, so the Api-Key header is computed again for
     * every request. It also appends locale and device query parameters, and it names the
     * manufacturer parameter marque where RequestParamsInterceptor uses brand.
     */
    private static final RequestInterceptor apiHeaders = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            request.addHeader("Api-Key", CryptoUtils.buildKey());
            request.addHeader("Accept-Encoding", "deflate,gzip");

            request.addQueryParam("lang", Locale.getDefault().getLanguage());
            request.addQueryParam("appVersion", DeviceInfo.getAppVersionName());
            request.addQueryParam("idPhone", DeviceInfo.getDeviceId());
            request.addQueryParam("OSVersion", DeviceInfo.getOsVersion());
            request.addQueryParam("marque", DeviceInfo.getManufacturer());
            request.addQueryParam("model", DeviceInfo.getModel());
            request.addQueryParam("screen", DeviceInfo.getScreenSize());
        }
    };

    //V4
    public static V4EventRequester createV4Service(long eventId) {
        // Delegates with loginRequired set to false, so the interceptor never adds a login
        // parameter.
        return createV4ServiceWithOptions(eventId, false);
    }
    /**
     * The eventId is used twice: the interceptor adds it as a query parameter when it is nonzero
     * and picks the access token for it, and V4EventRequester.create also receives it. The default
     * TimeoutOkClient registers AuthErrorInterceptor, so an expired-token error gets one retry.
     */
    public static V4EventRequester createV4ServiceWithOptions(long eventId, boolean loginRequired) {
        ObjectMapper objectMapper = JsonUtils.getMapper();

        return V4EventRequester.create(new RestAdapter.Builder()
                .setEndpoint(Application.getGapiUrl())
                .setClient(new TimeoutOkClient())
                .setConverter(new JacksonConverter(objectMapper))
                .setRequestInterceptor(new RequestParamsInterceptor(eventId, loginRequired))
                .setErrorHandler(new JacksonErrorHandler())
                .build()
                .create(V4Service.class), eventId);
    }

    /**
     * Targets apiUrl instead of the shared base URL and sets no request interceptor, so Retrofit
     * adds no api-key header, eventId, token or device parameters. The OkHttp client still carries
     * AuthErrorInterceptor.
     */
    public static RegistrationRequester createLegacyService(String apiUrl, long eventId) {
        ObjectMapper objectMapper = JsonUtils.getMapper();

        return RegistrationRequester.create(new RestAdapter.Builder()
                .setEndpoint(apiUrl)
                .setClient(new TimeoutOkClient())
                .setConverter(new JacksonConverter(objectMapper))
                .setErrorHandler(new JacksonErrorHandler())
                .build()
                .create(RegistrationApi.class), eventId);
    }

    //Auth
    public static AuthentService createAuthService(long eventId, boolean loginRequired) {
        ObjectMapper objectMapper = JsonUtils.getMapper();
        // Returns the raw Retrofit interface rather than a requester wrapper.
        // TimeoutOkClient(false) leaves out AuthErrorInterceptor, so failed auth calls trigger
        // neither token renewal nor account removal.
        return new RestAdapter.Builder()
                .setEndpoint(Application.getGapiUrl())
                .setClient(new TimeoutOkClient(false))
                .setConverter(new JacksonConverter(objectMapper))
                .setRequestInterceptor(new RequestParamsInterceptor(eventId, loginRequired))
                .setErrorHandler(new JacksonErrorHandler())
                .build()
                .create(AuthentService.class);
    }
}

/*
 * Adds the app's common header and query parameters to every Retrofit request for one event: an
 * api-key header, the eventId when it is nonzero, the stored access token when there is one,
 * locale and device details, and the event's stored data versions. With loginRequired set, it also
 * adds a login read from a preference. It adds a cacheId when the event's root data has one.
 * AuthErrorInterceptor later reads eventId and access_token back from this query string.
 */
package com.alsadex.requesters;

import android.text.TextUtils;

import com.alsadex.Application;
import com.alsadex.auth.ProfileAccountHelper;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.DeviceInfo;

import java.util.Locale;

import retrofit.RequestInterceptor;

public class RequestParamsInterceptor implements RequestInterceptor {
    /**
     * Receives the eventId argument from ApiServiceFactory; the value 0 suppresses the eventId
     * parameter.
     */
    private long accountId;
    private boolean loginRequired;

    public RequestParamsInterceptor(long accountId, boolean loginRequired) {
        this.accountId = accountId;
        this.loginRequired = loginRequired;
    }

    @Override
    public void intercept(RequestFacade request) {
        request.addHeader("api-key", "API_KEY_PLACEHOLDER");
        if (accountId != 0) {
            request.addQueryParam("eventId", String.valueOf(accountId));
        }
        addParams(request);
    }

    public void addParams(RequestFacade request) {
        Application.getInstance().getPreviousEventId(accountId);

        ProfileAccountHelper.getAuthToken(Application.getInstance(), accountId);
        Application.getInstance().getAccessToken(accountId);
        // An empty or null token leaves access_token off, so the request goes out without one.
        final String accessToken = Application.getInstance().getAccessToken(accountId);
        if (!TextUtils.isEmpty(accessToken)) {
            request.addQueryParam("access_token", accessToken);

        }
        request.addQueryParam("lang", Locale.getDefault().getLanguage());
        request.addQueryParam("appVersion", DeviceInfo.getAppVersionName());
        request.addQueryParam("idPhone", DeviceInfo.getDeviceId());
        request.addQueryParam("OSVersion", DeviceInfo.getOsVersion());
        request.addQueryParam("brand", DeviceInfo.getManufacturer());
        request.addQueryParam("model", DeviceInfo.getModel());
        request.addQueryParam("screen", DeviceInfo.getScreenSize());
        request.addQueryParam("OS", "android");
        // Sends the version numbers stored for this event as decimal strings.
        request.addQueryParam("versionv3", String.valueOf(Application.getInstance().getVersionForEvent(accountId)));
        request.addQueryParam("versionv4", String.valueOf(Application.getInstance().getVersionV4ForEvent(accountId)));

        if (BooleanUtils.nullToFalse(loginRequired)) {
            // The key embeds the id: for id 42 it is "preferences_leads_account_name_42". A stored
            // value of "preferences_leads_account_name_42_user1" yields login "user1". A missing
            // preference or a value without that prefix gives an empty login, and no parameter is
            // added.
            String account_name = Application.getInstance().getPrefs().getString(String.format("preferences_leads_account_name_%s", accountId), "");
            String login = "";

            if (account_name.startsWith(String.format("preferences_leads_account_name_%s", accountId) + "_")){
                login = account_name.replace(String.format("preferences_leads_account_name_%s", accountId) + "_", "");
            }
            if (!TextUtils.isEmpty(login)) {
                request.addQueryParam("login", login);
            }
        }

        try {
            // Any failure here, such as no session, an empty table or a null value, is caught and
            // logged as a warning. Only the first row's cacheId is used.
            String cacheId = Application.getInstance().getSession(accountId).getRootDataDao().loadAll().get(0).getCacheId();
            if (!TextUtils.isEmpty(cacheId)) {
                request.addQueryParam("cacheId", cacheId);
            }
        } catch (Exception e) {
            timber.log.Timber.w("There is no cacheId available", e);
        }
    }
}

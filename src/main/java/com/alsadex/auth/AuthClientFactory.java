/*
 * Builds LeadsAuthClient instances around the auth service for an event; getDefault uses event 0
 * and getForEvent turns curl logging off. Each call builds a new client and stores it in instance.
 */
package com.alsadex.auth;

import com.alsadex.requesters.ApiServiceFactory;

public class AuthClientFactory {

    private static volatile LeadsAuthClient instance = null;

    public static LeadsAuthClient getDefault() {
        return getForEvent(0);
    }

    public static LeadsAuthClient getForEvent(long eventId) {
        return createClient(eventId, false);
    }

    public static LeadsAuthClient createClient(long eventId, boolean curlLog) {
        instance = new LeadsAuthClient(ApiServiceFactory.createAuthService(eventId, curlLog));
        return instance;
    }
}

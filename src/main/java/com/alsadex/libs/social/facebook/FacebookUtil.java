package com.alsadex.libs.social.facebook;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for the Graph API's responses.
 */
public final class FacebookUtil {
    private FacebookUtil() {
    }

    /**
     * The response body as a JSON object.
     */
    public static JSONObject parseJson(String response) throws JSONException {
        // A null response, as from a failed request, becomes a JSONException, so callers handle
        // one exception type.
        if (response == null) {
            throw new JSONException("No response");
        }
        return new JSONObject(response);
    }
}

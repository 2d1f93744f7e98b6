package com.alsadex.libs.social.facebook;

/**
 * Told the body of a Graph API response, with the state object given to the request.
 */
public interface FacebookRequestListener {
    /**
     * Called on the request's own thread, not the main thread; state may be null.
     */
    void onComplete(String response, Object state);
}

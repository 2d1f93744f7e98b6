package com.alsadex.guri;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alsadex.utils.CryptoUtils;
import com.alsadex.utils.JsonUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import timber.log.Timber;

/**
 * Reads the app's own links. They come from QR codes, beacons, push messages, the splash screen,
 * texts and web pages, and have the form
 * <pre>alsadex://link?q=ENCRYPTED</pre>
 * where ENCRYPTED is {@link CryptoUtils#aesEncrypt(String)} of a JSON object:
 * <pre>{"action": "lns_details", "eventId": 42, "params": {"hashtag": "12", "entityId": "e1"}}</pre>
 * The actions and their parameters:
 * <ul>
 * <li>"lns_details": hashtag, entityId ({@link LnsDetailsLink})</li>
 * <li>"lns_list": hashtag, categoryId, url ({@link LnsListLink})</li>
 * <li>"you_are_here": hashtag, planId, x, y ({@link YouAreHereLink})</li>
 * <li>"map_hd": hashtag, mapId, zoomUnderCursor ({@link MapHDLink})</li>
 * <li>"map_location": hashtag, planId, boothId ({@link MapLocationLink})</li>
 * <li>"profile_badge": none ({@link ProfileBadgeLink})</li>
 * <li>"attendee_messages": roomId ({@link AttendeeMessagesLink})</li>
 * <li>"noop": time, complete, tap, url ({@link NoOpAction})</li>
 * </ul>
 * Any other uri, a text that does not decrypt, or an unknown action gives no handler: the link
 * does not match and opens nothing.
 */
public class DeepLinkRouter {

    /**
     * Scheme of the app's links; the manifest declares it for the activities that receive them.
     */
    public static final String SCHEME = "alsadex";
    /**
     * Name of the query parameter that carries the encrypted JSON.
     */
    public static final String QUERY_PARAMETER = "q";

    private final Uri uri;
    private final LinkHandler handler;

    private DeepLinkRouter(Uri uri) {
        this.uri = uri;
        // The link is parsed once, so matches(), getHandler() and open() all see the same result.
        this.handler = parse(uri);
    }

    public static DeepLinkRouter fromString(String link) {
        // Null or empty text gives a null uri, which never matches.
        return new DeepLinkRouter(TextUtils.isEmpty(link) ? null : Uri.parse(link));
    }

    public static DeepLinkRouter fromUri(Uri uri) {
        return new DeepLinkRouter(uri);
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Whether the uri is one of the app's links with a known action.
     */
    public boolean matches() {
        return handler != null;
    }

    /**
     * The link's action, or null when it does not match.
     */
    public LinkHandler getHandler() {
        return handler;
    }

    /**
     * Shows the link's target: through the context itself when it is a
     * {@link LinkHandler.LinkDispatcher}, otherwise by starting the main activity on it.
     * Returns whether it was shown; false when the link does not match.
     */
    public boolean open(Context context) {
        if (handler == null) {
            return false;
        }
        // A screen that is a LinkDispatcher shows the target in place. handler.open() would start
        // the main activity instead.
        if (context instanceof LinkHandler.LinkDispatcher) {
            return handler.dispatch((LinkHandler.LinkDispatcher) context);
        }
        return handler.open(context);
    }

    private static LinkHandler parse(Uri uri) {
        // The scheme is compared ignoring case. Opaque uris such as "alsadex:x" are refused before
        // the query is read, because Uri.getQueryParameter throws on them.
        if (uri == null || !SCHEME.equalsIgnoreCase(uri.getScheme()) || uri.isOpaque()) {
            return null;
        }
        String query = uri.getQueryParameter(QUERY_PARAMETER);
        if (TextUtils.isEmpty(query)) {
            return null;
        }

        try {
            ObjectMapper mapper = JsonUtils.getMapper();
            JsonNode root = mapper.readTree(CryptoUtils.aesDecrypt(query));
            // Valid JSON that is not an object, such as an array or a number, gives no handler.
            if (root == null || !root.isObject()) {
                return null;
            }
            // A missing "params" is read as an empty object, so the Params fields keep their
            // defaults (null, 0, false).
            JsonNode params = root.has("params") ? root.get("params") : mapper.createObjectNode();

            // A missing action reads as "" and falls to the default case, so the link does not
            // match.
            LinkHandler handler = createHandler(mapper, root.path("action").asText(), params);
            if (handler != null) {
                // A missing or non-numeric eventId becomes 0.
                handler.setEventId(root.path("eventId").asLong());
            }
            return handler;
        } catch (IOException | IllegalArgumentException e) {
            Timber.w(e, "Unreadable link %s", uri);
            return null;
        }
    }

    /**
     * Each action reads "params" into its own Params class, and those classes ignore unknown
     * fields.
     */
    private static LinkHandler createHandler(ObjectMapper mapper, String action, JsonNode params) throws IOException {
        switch (action) {
            case "lns_details":
                return new LnsDetailsLink(mapper.treeToValue(params, LnsDetailsLink.Params.class));
            case "lns_list":
                return new LnsListLink(mapper.treeToValue(params, LnsListLink.Params.class));
            case "you_are_here":
                return new YouAreHereLink(mapper.treeToValue(params, YouAreHereLink.Params.class));
            case "map_hd":
                return new MapHDLink(mapper.treeToValue(params, MapHDLink.Params.class));
            case "map_location":
                return new MapLocationLink(mapper.treeToValue(params, MapLocationLink.Params.class));
            case "profile_badge":
                return new ProfileBadgeLink();
            case "attendee_messages":
                return new AttendeeMessagesLink(mapper.treeToValue(params, AttendeeMessagesLink.Params.class));
            case "noop":
                return new NoOpAction(mapper.treeToValue(params, NoOpAction.TrackingPayload.class));
            default:
                return null;
        }
    }
}

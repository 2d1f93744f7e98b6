/*
 * Turns analytics event parameters into compact JSON strings. Each method starts a fresh Jackson
 * ObjectNode from the JsonUtils mapper, writes only the arguments that are neither null nor empty,
 * and returns the serialized text, so an event with nothing to report becomes {}. Many builders
 * are thin aliases that forward to a more general one, as in the chain module, moduleVisitFlag,
 * moduleVisit. Several pairs emit identical keys. A few fields are written unconditionally: the
 * booleans of accepted and dismissed, the front value of the layer builders, and the device fields
 * of deviceInfo.
 */
package com.alsadex.modules.analytics;

import android.location.Location;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.alsadex.modules.map.gl.LocationMarker;
import com.alsadex.utils.JsonUtils;

import java.util.Locale;

public class AnalyticsJson {

    /**
     * A new node per call means a result never carries fields over from an earlier call.
     */
    private static ObjectNode newNode() {
        return JsonUtils.getMapper().createObjectNode();
    }

    public static String timing(long startTime, long endTime) {
        ObjectNode jsonNode = newNode();
        // When the end is not after the start, every field is omitted: 1000 and 1500 give
        // {"start":1000,"end":1500,"elapsed":500}, while 1500 and 1000 give {}.
        long elapsed = endTime - startTime;
        if (elapsed > 0) {
            jsonNode.put("start", startTime);
            jsonNode.put("end", endTime);
            jsonNode.put("elapsed", elapsed);
        }
        return jsonNode.toString();
    }

    public static String moduleVisit(String module, String moduleId, String subModule, boolean visit) {
        ObjectNode jsonNode = newNode();
        // TextUtils.isEmpty is true for both null and "", so either one drops the key.
        if (!TextUtils.isEmpty(module)) {
            jsonNode.put("module", module);
        }
        if (!TextUtils.isEmpty(moduleId)) {
            jsonNode.put("moduleId", moduleId);
        }
        if (!TextUtils.isEmpty(subModule)) {
            jsonNode.put("subModule", subModule);
        }
        // A false flag is left out rather than written as false, so false and an absent key
        // produce the same output.
        if (visit) {
            jsonNode.put("visit", true);
        }
        return jsonNode.toString();
    }

    public static String moduleSubmodule(String module, String moduleId, String subModule) {
        // Passes false, so this never emits a visit key.
        return moduleVisit(module, moduleId, subModule, false);
    }

    public static String moduleVisitFlag(String module, String moduleId, boolean visit) {
        return moduleVisit(module, moduleId, null, visit);
    }

    public static String moduleIdentity(String module, String moduleId) {
        // The chain drops both subModule and the flag, leaving at most module and moduleId.
        return moduleVisitFlag(module, moduleId, false);
    }

    public static String module(String module) {
        return moduleVisitFlag(module, null, false);
    }

    public static String entityEvent(String module, String moduleId, String entityId) {
        ObjectNode jsonNode = newNode();
        if (!TextUtils.isEmpty(module)) {
            jsonNode.put("module", module);
        }
        if (!TextUtils.isEmpty(moduleId)) {
            jsonNode.put("moduleId", moduleId);
        }
        if (!TextUtils.isEmpty(entityId)) {
            jsonNode.put("entityId", entityId);
        }
        return jsonNode.toString();
    }

    public static String moduleEntity(String module, String moduleId, String entityId) {
        // Same keys as entityEvent. The two-argument overload below builds a separate, smaller
        // payload without moduleId.
        return entityEvent(module, moduleId, entityId);
    }

    public static String linkClick(String from, String type, String url) {
        ObjectNode jsonNode = newNode();
        if (!TextUtils.isEmpty(from)) {
            jsonNode.put("from", from);
        }
        if (!TextUtils.isEmpty(type)) {
            jsonNode.put("type", type);
        }
        if (!TextUtils.isEmpty(url)) {
            jsonNode.put("url", url);
        }
        return jsonNode.toString();
    }

    public static String badge(String badge) {
        ObjectNode jsonNode = newNode();
        if (!TextUtils.isEmpty(badge)) {
            jsonNode.put("badge", badge);
        }
        return jsonNode.toString();
    }

    public static String moduleEntity(String module, String entityId) {
        ObjectNode jsonNode = newNode();
        if (!TextUtils.isEmpty(module)) {
            jsonNode.put("module", module);
        }
        if (!TextUtils.isEmpty(entityId)) {
            jsonNode.put("entityId", entityId);
        }
        return jsonNode.toString();
    }

    public static String entity(String module, String entityId) {
        // moduleEntityRef further down produces the same output as this for the same arguments.
        return moduleEntity(module, entityId);
    }

    public static String entityTyped(String module, String entityId, String type) {
        ObjectNode jsonNode = newNode();
        if (!TextUtils.isEmpty(module)) {
            jsonNode.put("module", module);
        }
        if (!TextUtils.isEmpty(entityId)) {
            jsonNode.put("entityId", entityId);
        }
        if (!TextUtils.isEmpty(type)) {
            jsonNode.put("type", type);
        }
        return jsonNode.toString();
    }

    public static String campaignEvent(String module, String moduleId, String campaignId) {
        ObjectNode jsonNode = newNode();
        if (!TextUtils.isEmpty(module)) {
            jsonNode.put("module", module);
        }
        if (!TextUtils.isEmpty(moduleId)) {
            jsonNode.put("moduleId", moduleId);
        }
        if (!TextUtils.isEmpty(campaignId)) {
            jsonNode.put("campaignId", campaignId);
        }
        return jsonNode.toString();
    }

    /**
     * Output is identical to campaignEvent for the same arguments; only the method called tells
     * the two apart.
     */
    public static String campaignView(String module, String moduleId, String campaignId) {
        ObjectNode jsonNode = newNode();
        if (!TextUtils.isEmpty(module)) {
            jsonNode.put("module", module);
        }
        if (!TextUtils.isEmpty(moduleId)) {
            jsonNode.put("moduleId", moduleId);
        }
        if (!TextUtils.isEmpty(campaignId)) {
            jsonNode.put("campaignId", campaignId);
        }
        return jsonNode.toString();
    }

    public static String moduleEntityRef(String module, String entityId) {
        ObjectNode jsonNode = newNode();
        if (!TextUtils.isEmpty(module)) {
            jsonNode.put("module", module);
        }
        if (!TextUtils.isEmpty(entityId)) {
            jsonNode.put("entityId", entityId);
        }
        return jsonNode.toString();
    }

    public static String url(String url) {
        ObjectNode jsonNode = newNode();
        if (!TextUtils.isEmpty(url)) {
            jsonNode.put("url", url);
        }
        return jsonNode.toString();
    }

    public static String urlTarget(String target) {
        ObjectNode jsonNode = newNode();
        if (!TextUtils.isEmpty(target)) {
            // The target is stored under the url key, so the result matches url(target).
            jsonNode.put("url", target);
        }
        return jsonNode.toString();
    }

    /**
     * Keys appear in argument order because ObjectNode keeps insertion order. For example, ("a",
     * null, "7", "", "z") gives {"module":"a","categoryId":"7","sortFdid":"z"}.
     */
    public static String sortedCategory(String module, String moduleId, String categoryId, String sortType, String sortFdid) {
        ObjectNode jsonNode = newNode();
        if (!TextUtils.isEmpty(module)) {
            jsonNode.put("module", module);
        }
        if (!TextUtils.isEmpty(moduleId)) {
            jsonNode.put("moduleId", moduleId);
        }
        if (!TextUtils.isEmpty(categoryId)) {
            jsonNode.put("categoryId", categoryId);
        }
        if (!TextUtils.isEmpty(sortType)) {
            jsonNode.put("sortType", sortType);
        }

        if (!TextUtils.isEmpty(sortFdid)) {
            jsonNode.put("sortFdid", sortFdid);
        }
        return jsonNode.toString();
    }

    public static String location(Location location) {
        ObjectNode jsonNode = newNode();
        // A null location yields {}. Otherwise all four readings are written as numbers, with
        // accuracy taken as a float in meters.
        if (location != null) {
            jsonNode.put("latitude", location.getLatitude());
            jsonNode.put("longitude", location.getLongitude());
            jsonNode.put("altitude", location.getAltitude());
            jsonNode.put("accuracy", location.getAccuracy());
        }

        return jsonNode.toString();
    }

    public static String mapPosition(LocationMarker marker, String moduleId, String mapId, String userId) {
        ObjectNode jsonNode = newNode();
        // Every field depends on the marker, so a null marker drops the ids too and the result is
        // {}.
        if (marker != null) {
            if (marker.getPosition() != null) {
                // Coordinates are written as JSON strings, not numbers; an x of 12.5 becomes
                // "x":"12.5".
                jsonNode.put("x", String.valueOf(marker.getPosition().x));
                jsonNode.put("y", String.valueOf(marker.getPosition().y));
            }

            if (!TextUtils.isEmpty(moduleId)) {
                jsonNode.put("moduleId", moduleId);
            }

            if (!TextUtils.isEmpty(mapId)) {
                jsonNode.put("mapId", mapId);
            }

            if (!TextUtils.isEmpty(userId)) {
                jsonNode.put("userId", userId);
            }
        }

        return jsonNode.toString();
    }

    public static String frontLayer(String module, String front, String layer) {
        ObjectNode jsonNode = newNode();
        if (!TextUtils.isEmpty(module)) {
            jsonNode.put("module", module);
        }

        if (!TextUtils.isEmpty(layer)) {
            jsonNode.put("layer", layer);
        }

        // front is written even when empty or null. Jackson stores a null string as JSON null, so
        // ("m", null, null) gives {"module":"m","front":null}.
        jsonNode.put("front", front);
        return jsonNode.toString();
    }

    public static String layers(String module, String front, String layer) {
        // Pure alias; the output matches frontLayer exactly.
        return frontLayer(module, front, layer);
    }

    /**
     * Same keys, order and output as frontLayer; frontLayerView below repeats this body too.
     */
    public static String layerFront(String module, String front, String layer) {
        ObjectNode jsonNode = newNode();
        if (!TextUtils.isEmpty(module)) {
            jsonNode.put("module", module);
        }

        if (!TextUtils.isEmpty(layer)) {
            jsonNode.put("layer", layer);
        }

        jsonNode.put("front", front);
        return jsonNode.toString();
    }

    public static String frontLayerView(String module, String front, String layer) {
        ObjectNode jsonNode = newNode();
        if (!TextUtils.isEmpty(module)) {
            jsonNode.put("module", module);
        }

        if (!TextUtils.isEmpty(layer)) {
            jsonNode.put("layer", layer);
        }

        jsonNode.put("front", front);
        return jsonNode.toString();
    }

    public static String accepted(String module, boolean accepted) {
        ObjectNode jsonNode = newNode();
        if (!TextUtils.isEmpty(module)) {
            jsonNode.put("module", module);
        }

        // accepted is always written, including false, unlike the visit flag in moduleVisit.
        jsonNode.put("accepted", accepted);
        return jsonNode.toString();
    }

    public static String dismissed(boolean dismissed) {
        ObjectNode jsonNode = newNode();
        // Always written, so this payload is never {}.
        jsonNode.put("dismissed", dismissed);
        return jsonNode.toString();
    }

    public static String route(String source, String destination) {
        ObjectNode jsonNode = newNode();
        if (!TextUtils.isEmpty(source)) {
            jsonNode.put("source", source);
        }

        if (!TextUtils.isEmpty(destination)) {
            jsonNode.put("destination", destination);
        }

        return jsonNode.toString();
    }

    public static String mode(int mode) {
        String mode_str = null;
        // Only 0, 1 and 2 have labels. Any other value leaves mode_str null, which the isEmpty
        // check skips, so mode(5) returns {}.
        switch (mode) {
            case 0:
                mode_str = "never";
                break;
            case 1:
                mode_str = "wifi";
                break;
            case 2:
                mode_str = "auto";
                break;
        }

        ObjectNode jsonNode = newNode();
        if (!TextUtils.isEmpty(mode_str)) {
            jsonNode.put("mode", mode_str);
        }

        return jsonNode.toString();
    }

    public static String triggerId(String id) {
        ObjectNode jsonNode = newNode();
        if (!TextUtils.isEmpty(id)) {
            jsonNode.put("triggerId", id);
        }

        return jsonNode.toString();
    }

    public static String stands(String mapId, String lnsId, String moduleId, String stands) {
        ObjectNode jsonNode = newNode();
        if (!TextUtils.isEmpty(mapId)) {
            jsonNode.put("mapId", mapId);
        }

        if (!TextUtils.isEmpty(lnsId)) {
            jsonNode.put("lnsId", lnsId);
        }

        if (!TextUtils.isEmpty(moduleId)) {
            jsonNode.put("moduleId", moduleId);
        }


        if (!TextUtils.isEmpty(stands)) {
            // stands is one string stored as given; it is not parsed or split here.
            jsonNode.put("stands", stands);
        }

        return jsonNode.toString();
    }

    public static String keyword(String keyword) {
        ObjectNode jsonNode = newNode();
        if (!TextUtils.isEmpty(keyword)) {
            jsonNode.put("keyword", keyword);
        }
        return jsonNode.toString();
    }

    public static String poi(String poiId, String mapId, String moduleId) {
        ObjectNode jsonNode = newNode();
        if (!TextUtils.isEmpty(poiId)) {
            jsonNode.put("poiId", poiId);
        }

        if (!TextUtils.isEmpty(mapId)) {
            jsonNode.put("mapId", mapId);
        }

        if (!TextUtils.isEmpty(moduleId)) {
            jsonNode.put("moduleId", moduleId);
        }
        return jsonNode.toString();
    }

    public static String booth(String mapId, String moduleId, String boothId) {
        ObjectNode jsonNode = newNode();
        if (!TextUtils.isEmpty(mapId)) {
            jsonNode.put("mapId", mapId);
        }

        if (!TextUtils.isEmpty(moduleId)) {
            jsonNode.put("moduleId", moduleId);
        }

        if (!TextUtils.isEmpty(boothId)) {
            jsonNode.put("boothId", boothId);
        }
        return jsonNode.toString();
    }

    public static String deviceInfo(String moduleId, String module, String subModule) {
        ObjectNode jsonNode = newNode();
        if (!TextUtils.isEmpty(moduleId)) {
            jsonNode.put("moduleId", moduleId);
        }

        if (!TextUtils.isEmpty(module)) {
            jsonNode.put("module", module);
        }

        if (!TextUtils.isEmpty(subModule)) {
            jsonNode.put("subModule", subModule);
        }

        // device_type and lang are always present, so this never returns {} even when all three
        // ids are empty.
        jsonNode.put("device_type", "android");
        // The language is read from the default locale at call time, such as "fr" under a French
        // locale, so a locale change alters later payloads.
        String lang = Locale.getDefault().getLanguage();
        jsonNode.put("lang", lang);
        return jsonNode.toString();
    }

}

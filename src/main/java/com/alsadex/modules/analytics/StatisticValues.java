package com.alsadex.modules.analytics;

import com.alsadex.modules.map.gl.LocationMarker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the values of the statistics that {@link StatsTracker} records: each value is a JSON
 * object holding the parameters of the statistic under their names; null parameters are left
 * out.
 */
public final class StatisticValues {

    private StatisticValues() {
    }

    private static String toJson(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                if (keysAndValues[i + 1] != null) {
                    json.put((String) keysAndValues[i], keysAndValues[i + 1]);
                }
            }
        } catch (JSONException e) {
            // keys are never null, so put cannot fail
        }
        return json.toString();
    }

    public static String accepted(String moduleId, boolean accepted) {
        return toJson("moduleId", moduleId, "accepted", accepted);
    }

    public static String badge(String badge) {
        return toJson("badge", badge);
    }

    public static String booth(String moduleId, String standId, String from) {
        return toJson("moduleId", moduleId, "standId", standId, "from", from);
    }

    public static String campaignEvent(String type, String campaign, String advertId) {
        return toJson("type", type, "campaign", campaign, "advertId", advertId);
    }

    public static String campaignView(String type, String campaign, String advertId) {
        return toJson("type", type, "campaign", campaign, "advertId", advertId);
    }

    public static String deviceInfo(String moduleId, String module, String submodule) {
        return toJson("moduleId", moduleId, "module", module, "submodule", submodule);
    }

    public static String dismissed(boolean dismissed) {
        return toJson("dismissed", dismissed);
    }

    public static String entity(String module, String category) {
        return toJson("module", module, "category", category);
    }

    public static String entityTyped(String module, String moduleId, String type) {
        return toJson("module", module, "moduleId", moduleId, "type", type);
    }

    public static String frontLayerView(String moduleId, String layerId, String layerDistribution) {
        return toJson("moduleId", moduleId, "layerId", layerId, "layerDistribution", layerDistribution);
    }

    public static String keyword(String keyword) {
        return toJson("keyword", keyword);
    }

    public static String layerFront(String moduleId, String layerId, String layerDistribution) {
        return toJson("moduleId", moduleId, "layerId", layerId, "layerDistribution", layerDistribution);
    }

    public static String layers(String moduleId, String layerIds, String layerDistributions) {
        return toJson("moduleId", moduleId, "layerIds", layerIds, "layerDistributions", layerDistributions);
    }

    public static String linkClick(String type, String category, String label) {
        return toJson("type", type, "category", category, "label", label);
    }

    public static String mode(int mode) {
        return toJson("mode", mode);
    }

    public static String module(String module) {
        return toJson("module", module);
    }

    public static String moduleEntity(String module, String moduleId, String entityId) {
        return toJson("module", module, "moduleId", moduleId, "entityId", entityId);
    }

    public static String moduleEntityRef(String module, String moduleId) {
        return toJson("module", module, "moduleId", moduleId);
    }

    public static String moduleIdentity(String module, String moduleId) {
        return toJson("module", module, "moduleId", moduleId);
    }

    public static String moduleSubmodule(String module, String moduleId, String submodule) {
        return toJson("module", module, "moduleId", moduleId, "submodule", submodule);
    }

    public static String moduleVisitFlag(String module, String moduleId, boolean visit) {
        return toJson("module", module, "moduleId", moduleId, "visit", visit);
    }

    public static String poi(String moduleId, String poiId, String from) {
        return toJson("moduleId", moduleId, "poiId", poiId, "from", from);
    }

    public static String route(String origin, String destination) {
        return toJson("origin", origin, "destination", destination);
    }

    public static String sortedCategory(String module, String subtype, String category, String order, String filter) {
        return toJson("module", module, "subtype", subtype, "category", category, "order", order, "filter", filter);
    }

    public static String stands(String moduleId, String poiId, String standId, String from) {
        return toJson("moduleId", moduleId, "poiId", poiId, "standId", standId, "from", from);
    }

    public static String triggerId(String triggerId) {
        return toJson("triggerId", triggerId);
    }

    public static String url(String id) {
        return toJson("id", id);
    }

    public static String urlTarget(String target) {
        return toJson("target", target);
    }

    /**
     * Duration between two times, in the unit of the given times.
     */
    public static String timing(long start, long end) {
        return toJson("start", start, "end", end, "duration", end - start);
    }

    /**
     * The user's position on a map, with the distance, time and error of the fix.
     */
    public static String mapPosition(LocationMarker loc, String distance, String time, String error) {
        Object x = null;
        Object y = null;
        if (loc != null && loc.getPosition() != null) {
            x = (double) loc.getPosition().x;
            y = (double) loc.getPosition().y;
        }
        return toJson("x", x, "y", y, "distance", distance, "time", time, "error", error);
    }
}

/*
 * Builds the event's descriptive record from its JSON object, stores it, and saves two per-event
 * preference values. parse reads the section as a tree and hands it to parseNode. parseNode copies
 * each present field onto a new InfoEvent, parses the start and end dates in the event's time
 * zone, and writes or removes the xtsd and xtsite preferences. Any failure during mapping is
 * rethrown as JsonMapperException. parse then writes the event with insert-or-replace whatever the
 * replace flag is.
 */
package com.alsadex.mappers.json.sections;

import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.entities.AbstractPojo;
import com.alsadex.mappers.exception.JsonMapperException;
import com.alsadex.models.InfoEvent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class InfoEventJsonMapper extends BaseJsonMapper {
    public InfoEventJsonMapper(ObjectMapper mapper, long evtId, DaoSession session, boolean replace, long totalSize) {
        super(mapper, evtId, session, replace, totalSize, null);
    }

    public AbstractPojo parseNode(JsonNode node) throws JsonMapperException {
        InfoEvent event = new InfoEvent();
        // The pattern has no zone part, so the formatter's own time zone decides how start and end
        // are read; it begins as the device default.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String jsonDate = null;
        SharedPreferences.Editor editor = Application.getInstance().getPrefs().edit();

        try {
            // has is also true for an explicit JSON null, in which case the value accessors give
            // 0, false or null depending on the type.
            if (node.has("id"))
                event.setId(node.get("id").longValue());

            if (node.has("lang"))
                event.setLang(node.get("lang").textValue());

            if (node.has("type"))
                event.setType(node.get("type").textValue());

            // Icon

            if (node.has("icon"))
                event.setIcon(node.get("icon").textValue());

            // Splash

            if (node.has("splash"))
                event.setSplash(node.get("splash").textValue());

            if (node.has("spimg"))
                event.setSpimg(node.get("spimg").textValue());

            if (node.has("sptime"))
                event.setSptime(node.get("sptime").intValue());

            if (node.has("splink"))
                event.setSplink(node.get("splink").textValue());

            if (node.has("spreload"))
                event.setSpreload(node.get("spreload").booleanValue());

            if (node.has("timezone")) {
                event.setTimezone(node.get("timezone").textValue());
                // The zone is set here, before start and end are parsed below. Because the fields
                // come from a tree, this order holds whatever order the keys have in the JSON.
                sdf.setTimeZone(TimeZone.getTimeZone(event.getTimezone()));
            }

            if (node.has("name"))
                event.setName(node.get("name").textValue());

            if (node.has("start")) {
                // A null or malformed date makes sdf.parse throw, which ends mapping with a
                // JsonMapperException.
                jsonDate = node.get("start").textValue();
                event.setStart(sdf.parse(jsonDate));
            }

            if (node.has("end")) {
                jsonDate = node.get("end").textValue();
                event.setEnd(sdf.parse(jsonDate));
            }

            if (node.has("password"))
                event.setPassword(node.get("password").textValue());

            if (node.has("distitle"))
                event.setDistitle(node.get("distitle").textValue());

            if (node.has("discontent"))
                event.setDiscontent(node.get("discontent").textValue());

            if (node.has("venue"))
                event.setVenue(node.get("venue").textValue());

            if (node.has("address"))
                event.setAddress(node.get("address").textValue());

            if (node.has("country"))
                event.setCountry(node.get("country").textValue());

            if (node.has("city"))
                event.setCity(node.get("city").textValue());

            // lat and lgt arrive as doubles and are narrowed to float.
            if (node.has("lat"))
                event.setLat(new Float(node.get("lat").doubleValue()));

            if (node.has("lgt"))
                event.setLgt(new Float(node.get("lgt").doubleValue()));

            if (node.has("flags"))
                event.setFlags(node.get("flags").intValue());

            // Removing the key when it is absent stops a value from an earlier update from
            // lingering; xtsite below follows the same rule.
            if (node.has("xtsd"))
                editor.putString("xtsd_" + evtId, node.get("xtsd").textValue());
            else
                editor.remove("xtsd_" + evtId);

            if (node.has("xtsite"))
                editor.putString("xtsite_" + evtId, node.get("xtsite").textValue());
            else
                editor.remove("xtsite_" + evtId);

            // apply writes the preference changes asynchronously, and only if mapping got this far
            // without an exception.
            editor.apply();

            return event;
        } catch (Exception e) {
            throw new JsonMapperException("Exception", e);
        }
    }

    public InfoEvent parse(JsonParser jp) throws JsonMapperException, IOException {
        JsonNode node = mapper.readTree(jp);

        InfoEvent event = (InfoEvent) this.parseNode(node);

        // parseNode either returns an event or throws, so a thrown JsonMapperException skips the
        // save entirely.
        if (event != null) {
            session.getInfoEventDao().insertOrReplaceInTx(event);
        }

        return event;
    }
}

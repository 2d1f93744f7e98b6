/*
 * Parses an events-launcher module JSON object into an EventsLauncherModule plus one ExternalEvent
 * row for each entry of its "list" array. A module without an id is rejected with a
 * MapperException. On a refresh, every stored event with that module id is deleted before the list
 * is read, so the list replaces the old events instead of merging with them. Each event is built
 * field by field, skipping absent or null fields, and an event that fails to map is logged and
 * skipped without stopping the others. The module row is saved last, and null is returned.
 */
package com.alsadex.mappers.leads;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.ExternalEventDao;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.mappers.sync.BaseMapper;
import com.alsadex.models.EventsLauncherModule;
import com.alsadex.models.ExternalEvent;
import com.alsadex.modules2.EventsLauncherModule2;
import com.alsadex.utils.CollectionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import logging.core.Logger;

public class ExternalEventMapper extends BaseMapper {

    static final String TAG = EventsLauncherModule2.getModuleName();

    public ExternalEventMapper(long totalBytes, DaoSession session, long visitId, boolean replaceExisting) {
        super(totalBytes, session, visitId, replaceExisting);
    }

    @Override
    public Object parse(JsonParser parser) throws MapperException {
        return parseExternalEvent(parser);
    }

    public ExternalEvent parseExternalEvent(final JsonParser parser) throws MapperException {
        Logger.info("Parsing External event...");

        try {
            final JsonNode root = parser.readValueAsTree();
            EventsLauncherModule module = objectMapper.treeToValue(root, EventsLauncherModule.class);
            // A tree that maps to null or a blank id stops the whole parse before anything is
            // deleted or stored.
            if (module == null || TextUtils.isEmpty(module.getId())) {
                throw new MapperException("No ID in eventsLauncher");
            }

            // parse events list
            if (root.has("list")) {
                if (replaceExisting) {
                    session.getExternalEventDao().queryBuilder()
                            .where(ExternalEventDao.Properties.ModuleId.eq(module.getId()))
                            .buildDelete()
                            .executeDeleteWithoutDetachingEntities();
                }

                // Events are written before the module row.
                parseEvents(module, root.get("list"));
            }

            // Replace on refresh, plain insert on a first load, each in its own transaction.
            if (replaceExisting) {
                session.getEventsLauncherModuleDao().insertOrReplaceInTx(module);
            } else {
                session.getEventsLauncherModuleDao().insertInTx(module);
            }
            return null;
        } catch (IOException e) {
            throw new MapperException("Impossible to parse ExternalEvent", e);
        }
    }

    private void parseEvents(EventsLauncherModule module, final JsonNode root) {
        if (root == null) {
            return;
        }
        Iterator<JsonNode> items = root.elements();
        if (items != null) {
            // Failures are caught per event, so one bad entry only drops that event.
            for (JsonNode event : CollectionUtils.toIterable(items)) {
                try {
                    parseEvent(module, event);
                } catch (JsonProcessingException e) {
                    Logger.debug(e, "Cannot parse event %s", event.toString());
                }
            }
        }
    }

    private void parseEvent(EventsLauncherModule module, JsonNode event) throws JsonProcessingException {
        if (event == null) {
            return;
        }

        ExternalEvent model = new ExternalEvent();
        // Each event is tied to its module only by this id; the delete above relies on it.
        model.setModuleId(module.getId());

        if (event.hasNonNull("id")) {
            // asLong yields 0 for a value that is not numeric.
            model.setEventId(event.get("id").asLong());
        }
        if (event.hasNonNull("icon")) {
            model.setIcon(event.get("icon").asText());
        }
        if (event.hasNonNull("langs")) {
            // path is used so a missing node gives an empty iterator instead of null.
            Iterator<JsonNode> elements = event.path("langs").elements();
            ArrayList<String> langs = new ArrayList<>();
            while (elements.hasNext()) {
                langs.add(elements.next().asText());
            }
            model.setLangs(langs);
        }
        if (event.hasNonNull("plang")) {
            model.setPlang(event.get("plang").asText());
        }
        if (event.hasNonNull("name")) {
            model.setName(event.get("name").asText());
        }
        if (event.hasNonNull("type")) {
            model.setType(event.get("type").asText());
        }
        if (event.hasNonNull("start")) {
            // start and end are read as epoch milliseconds, e.g. 0 becomes the start of the Unix
            // epoch.
            model.setStart(new Date(event.get("start").asLong()));
        }
        if (event.hasNonNull("end")) {
            model.setEnd(new Date(event.get("end").asLong()));
        }
        if (event.hasNonNull("timezone")) {
            model.setTimezone(event.get("timezone").asText());
        }
        if (event.hasNonNull("splash")) {
            model.setSplash(event.get("splash").asText());
        }
        if (event.hasNonNull("apiVersion")) {
            model.setApiVersion(event.get("apiVersion").asText());
        }

        // On a refresh the earlier delete has already cleared old rows, and insertOrReplace also
        // covers an event id repeated within the list.
        if (replaceExisting) {
            session.getExternalEventDao().insertOrReplace(model);
        } else {
            session.getExternalEventDao().insert(model);
        }
    }
}

/*
 * Per-event singleton that downloads the list of events from the web service and parses it into
 * InfoEvent models. The constructor gets one list requester. fetchEvents sends the request and
 * maps the JSON stream. A missing network becomes a GoomeoException with a user-facing message,
 * while other request or parse errors are only logged.
 */
package com.alsadex.eventdata;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.exceptions.GoomeoException;
import com.alsadex.mappers.adverts.JsonEventMapper;
import com.alsadex.mappers.adverts.MapperFactory;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.models.InfoEvent;
import com.alsadex.requesters.exceptions.NetworkException;
import com.alsadex.requesters.exceptions.RequesterException;
import com.alsadex.requesters.v3.adverts.EventsListRequester;
import com.alsadex.requesters.v3.adverts.RequesterFactory;

import logging.core.Logger;

import java.io.InputStream;
import java.util.List;

public class EventsStore extends ModuleSource {

    private static EventsStore instance = null;
    private EventsListRequester eventsRequester;

    public static EventsStore getInstance() {
        if (isStale(instance)) {
            synchronized (EventsStore.class) {
                if (isStale(instance)) {
                    instance = new EventsStore();
                }
            }
        }
        return instance;
    }

    protected EventsStore() {
        super();
        try {
            // Created once per instance and reused for every fetch.
            eventsRequester = (EventsListRequester) new RequesterFactory().create(RequesterFactory.RequesterType.LIST_EVENTS);
        } catch (RequesterException e) {
            Logger.debug(e, "RequesterFactoryException");
        }
    }

    @Override
    public String getModuleType() {
        return null;
    }

    /**
     * Unfiltered list; a null filter also leaves the first-fetch flag false.
     */
    public List<InfoEvent> getEvents() throws GoomeoException {
        return fetchEvents(null);
    }

    public List<InfoEvent> getEventsFiltered(String tagFilter) throws GoomeoException {
        return fetchEvents(tagFilter);
    }

    /**
     * Fetch events from the web services.
     * 
     * @return the list of events.
     * @throws GoomeoException 
     */
    private List<InfoEvent> fetchEvents(String tagFilter) throws GoomeoException {

        InputStream jsonForm;
        List<InfoEvent> events = null;

        // Only a filter starting with "@" sets the flag; e.g. "@abc" gives true, "abc" and null
        // give false.
        boolean firstFetch = tagFilter != null && tagFilter.startsWith("@");

        try {
            // The same "0" goes with every request.
            jsonForm = eventsRequester.fetchEvents(tagFilter, "0", firstFetch);

            if (jsonForm != null) {
                JsonEventMapper eventsMapper = (JsonEventMapper) new MapperFactory()
                        .createMapper("json", MapperFactory.RequestType.LIST_EVENTS, 0L);

                events = eventsMapper.parseEventList(jsonForm);
            }
        } catch (RequesterException e) {
            Logger.debug(e, "RequesterException");
        } catch (MapperException e) {
            Logger.debug(e, "MapperException");
        } catch (NetworkException e) {
            Logger.warn("No network connection");
            throw new GoomeoException(Application.getInstance().getString(R.string.error_network_big), e);
        }
        // Null when no stream came back or a requester or mapper error was logged, so callers must
        // handle null as well as an empty list.
        return events;
    }

    /**
     * Drops the instance so the next getInstance builds a new one with a new requester.
     */
    public static void clearInstance() {
        instance = null;
    }
}

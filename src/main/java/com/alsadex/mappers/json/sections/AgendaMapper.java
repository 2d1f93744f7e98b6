/*
 * Streams agenda JSON with Jackson into the local database through the session's DAOs. parseRoot
 * reads the "params" object into a single agenda row with its forms, while parseResponse reads the
 * "result" array into groups and their events. Each entry point first fetches the DAOs it writes
 * through, so the private helpers depend on being reached from those entry points. Existing rows
 * are deleted before new ones are stored, and the replace flag chooses insertOrReplace over
 * insert.
 */
package com.alsadex.mappers.json.sections;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.MyAgendaDao;
import com.alsadex.dao.MyAgendaEventDao;
import com.alsadex.dao.MyAgendaFormDao;
import com.alsadex.dao.MyAgendaGroupDao;
import com.alsadex.exceptions.GoomeoException;
import com.alsadex.models.MyAgenda;
import com.alsadex.models.MyAgendaEvent;
import com.alsadex.models.MyAgendaForm;
import com.alsadex.models.MyAgendaGroup;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class AgendaMapper extends BaseJsonMapper {

    /**
     * Set in parseRoot; parseParams stores the single agenda row through it.
     */
    private MyAgendaDao agendaDao;

    private MyAgendaGroupDao groupDao;

    /**
     * Set in parseResponse, or in parseParams when raz is true; parseGroups uses it without
     * fetching it itself.
     */
    private MyAgendaEventDao eventDao;

    private MyAgendaFormDao formDao;

    public AgendaMapper(ObjectMapper objectMapper, long evtId, DaoSession daoSession, boolean hasDeleteFlag, long totalSize, TimeZone timeZone) {
        super(objectMapper, evtId, daoSession, hasDeleteFlag, totalSize, timeZone);
    }

    /**
     * Entry point for the settings payload, and the place where agendaDao and formDao are fetched,
     * so it must run before parseParams or parseForms. Keys other than "params" have their value
     * skipped whole with skipChildren, so nested objects or arrays do not break the loop.
     */
    public void parseRoot(JsonParser jParser) throws IOException {
        this.agendaDao = this.session.getMyAgendaDao();
        this.formDao = session.getMyAgendaFormDao();
        while (jParser.nextToken() != JsonToken.END_OBJECT) {
            switch (jParser.getCurrentName()) {
                case "params":
                    jParser.nextToken();
                    parseParams(jParser);
                    break;
                default:
                    jParser.nextToken();
                    jParser.skipChildren();
            }
        }
    }

    public void parseParams(JsonParser jParser) throws IOException {
        MyAgenda agenda = new MyAgenda();
        // Fixed id 1 keeps the agenda to one row, and every parsed form is linked to this id.
        agenda.setId(1L);
        while (jParser.nextToken() != JsonToken.END_OBJECT) {
            switch (jParser.getCurrentName()) {
                case "driver":
                    jParser.nextToken();
                    agenda.setDriver(jParser.getText());
                    break;
                case "help":
                    jParser.nextToken();
                    agenda.setHelp(jParser.getText());
                    break;
                case "raz":
                    // nextBooleanValue moves onto the value and returns null when it is not a
                    // boolean token, which the raz check below treats as false.
                    agenda.setRaz(jParser.nextBooleanValue());
                    break;
                case "form":
                    jParser.nextToken();
                    parseForms(agenda, jParser);
                    break;
            }
        }
        // The table is cleared first, so after parsing it holds only this agenda.
        this.agendaDao.deleteAll();
        if (this.replace) {
            this.agendaDao.insertOrReplace(agenda);
        } else {
            this.agendaDao.insert(agenda);
        }
        // A true raz flag also wipes all stored events and groups; the DAOs are fetched here
        // because parseResponse may not have run.
        if (agenda.getRaz() != null && agenda.getRaz()) {
            eventDao = this.session.getMyAgendaEventDao();
            groupDao = this.session.getMyAgendaGroupDao();
            eventDao.deleteAll();
            groupDao.deleteAll();
        }


    }

    /**
     * Expects the parser on the START_ARRAY of "form"; all old forms are deleted, then each inner
     * object becomes one form row tied to the agenda.
     */
    private void parseForms(MyAgenda agenda, JsonParser jParser) throws IOException {
        this.formDao.deleteAll();
        while (jParser.nextToken() != JsonToken.END_ARRAY) {
            MyAgendaForm form = new MyAgendaForm();
            form.setMyagendaId(agenda.getId());
            while (jParser.nextToken() != JsonToken.END_OBJECT) {
                switch (jParser.getCurrentName()) {
                    case "type":
                        jParser.nextToken();
                        form.setType(jParser.getText());
                        break;
                    case "name":
                        jParser.nextToken();
                        form.setName(jParser.getText());
                        break;
                    case "fieldId":
                        jParser.nextToken();
                        form.setFieldId(jParser.getText());
                        break;
                    case "secure":
                        form.setSecure(jParser.nextBooleanValue());
                        break;
                    default:
                }
            }
            if (replace) {
                formDao.insertOrReplace(form);
            } else {
                formDao.insert(form);
            }
        }

    }

    /**
     * Called with the parser on the "result" field name: the first nextToken steps onto the
     * array's START_ARRAY, then each element is read as one group object.
     */
    private void parseGroups(JsonParser jParser) throws ParseException, IOException {
        // Groups and events are both replaced wholesale by this response.
        this.groupDao.deleteAll();
        this.eventDao.deleteAll();
        //pointeur sur les ressources
        jParser.nextToken();
        //dans les resources
        while (jParser.nextToken() != JsonToken.END_ARRAY) {
            MyAgendaGroup group = new MyAgendaGroup();
            // The pattern has no zone designator, so event times are read in the mapper's time
            // zone or, when none was given, in the application's event time zone.
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            format.setTimeZone(this.timeZone != null ? this.timeZone : Application.getInstance().getEventTimeZone());
            while (jParser.nextToken() != JsonToken.END_OBJECT) {
                switch (jParser.getCurrentName()) {
                    case "name":
                        jParser.nextToken();
                        group.setName(jParser.getText());
                        break;
                    case "id":
                        // nextLongValue(-1) advances to the value and yields -1 when it is not an
                        // integer token.
                        group.setId(jParser.nextLongValue(-1));
                        break;
                    case "events":
                        jParser.nextToken();
                        // The parser is on the events START_ARRAY here, and each nextToken lands
                        // on an event's START_OBJECT or the array end.
                        while (jParser.nextToken() != JsonToken.END_ARRAY) {
                            // readTree consumes the whole event object and leaves the parser on
                            // its END_OBJECT, so the next nextToken reaches the following event or
                            // the array end.
                            JsonNode eventJson = mapper.readTree(jParser);
                            MyAgendaEvent event = mapper.treeToValue(eventJson, MyAgendaEvent.class);
                            // Links the event to the group id read so far, so the group's "id" key
                            // has to come before "events" in the JSON for the link to be set.
                            event.setNameId(group.getId());
                            if (eventJson.hasNonNull("startDate")) {
                                // Dates are parsed from the raw tree with the zoned format and
                                // overwrite whatever the bean mapping set.
                                event.setStartDate(format.parse(eventJson.get("startDate").textValue()));
                            }
                            if (eventJson.hasNonNull("endDate")) {
                                event.setEndDate(format.parse(eventJson.get("endDate").textValue()));
                            }
                            if (event != null) {
                                if (this.replace) {
                                    eventDao.insertOrReplace(event);
                                } else {
                                    eventDao.insert(event);
                                }
                            }
                        }
                    default:
                }
            }
            // The group is stored only after its whole object, events included, has been read.
            if (this.replace) {
                groupDao.insertOrReplace(group);
            } else {
                groupDao.insert(group);
            }
        }
    }

    /**
     * Entry point for the groups payload; it fetches the event and group DAOs that parseGroups
     * needs. An "error" key stops parsing by throwing GoomeoException carrying the error text.
     */
    public void parseResponse(JsonParser jParser) throws GoomeoException, ParseException, IOException {
        this.eventDao = this.session.getMyAgendaEventDao();
        this.groupDao = this.session.getMyAgendaGroupDao();
        //premiere pointeur du json enfants
        jParser.nextToken();
        while (jParser.nextToken() != JsonToken.END_OBJECT) {
            switch (jParser.getCurrentName()) {
                case "result":
                    this.parseGroups(jParser);
                    break;
                case "error":
                    jParser.nextToken();
                    throw new GoomeoException(null, jParser.getText(), null, 1);
            }
        }
    }
}

/*
 * Reads one Startup object from the parser and, when one was read, replaces every stored Startup
 * row with it. It returns that object, or null.
 */
package com.alsadex.mappers.sync;

import com.fasterxml.jackson.core.JsonParser;
import com.alsadex.dao.DaoSession;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.models.Startup;

import java.io.IOException;

import logging.core.Logger;

public class StartupMapper extends BaseMapper {

    public StartupMapper(long totalBytes, DaoSession session, long visitId, boolean replaceExisting) {
        super(totalBytes, session, visitId, replaceExisting);
    }

    @Override
    public Object parse(JsonParser jp) throws MapperException {
        return parseStartup(jp);
    }

    public Startup parseStartup(JsonParser jp) throws MapperException {
        Logger.log("Parsing Startup...");
        try {
            Startup readValue = jp.readValueAs(Startup.class);
            if (readValue != null) {
                Logger.log("Parsed startup: %s", readValue);
                // All rows are removed before the insert, so the table ends up holding only this
                // object. A JSON null skips both steps and leaves the old rows in place.
                session.getStartupDao().deleteAll();
                session.getStartupDao().insert(readValue);
            }
            return readValue;
        } catch (IOException e) {
            throw new MapperException("Error while trying to parse Startup object", e);
        }
    }
}

/*
 * Replaces the single stored Credits record with the one read from the parser. parse just
 * delegates to parseCredits, which returns the mapped object, or null when the value is empty.
 * Read failures are wrapped as MapperException.
 */
package com.alsadex.mappers.sync;

import com.fasterxml.jackson.core.JsonParser;
import com.alsadex.dao.DaoSession;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.models.Credits;
import logging.core.Logger;

import java.io.IOException;

public class CreditsMapper extends BaseMapper {

    public CreditsMapper(long totalBytes, DaoSession session, long visitId, final boolean replaceExisting) {
        super(totalBytes, session, visitId, replaceExisting);
    }

    @Override
    public Object parse(JsonParser parser) throws MapperException {
        return parseCredits(parser);
    }

    public Credits parseCredits(JsonParser parser) throws MapperException {
        Logger.debug("Parsing Credits...");
        try {
            final Credits credits = parser.readValueAs(Credits.class);
            // A null result, such as a JSON null, leaves the stored credits untouched. Otherwise
            // the table is emptied first so exactly one row remains.
            if (credits != null) {
                Logger.debug("Parsed credits data info is : %s", credits.toString());
                session.getCreditsDao().deleteAll();      
                session.getCreditsDao().insert(credits);
            }
            return credits;

        } catch (IOException e) {
            throw new MapperException("Error while trying to parse Credits object", e);
        }
    }

}

/*
 * Reads a server error object from the parser into a V4ServerException and returns it for the
 * caller to throw. It uses no session, so the base is built with zero, null and false values.
 */
package com.alsadex.mappers.sync;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.mappers.exception.V4ServerException;

import java.io.IOException;

public class ErrorMapper extends BaseMapper {

    public ErrorMapper() {
        super(0, null, 0, false);
    }


    @Override
    public Object parse(JsonParser parser) throws MapperException {
        return parseError(parser);
    }


    public V4ServerException parseError(JsonParser parser) throws MapperException {

        try {
            return new ObjectMapper().readValue(parser, V4ServerException.class);
        }catch (IOException e){
            // Read or binding failures are wrapped as MapperException.
            throw new MapperException(e);
        }
    }

}

/*
 * Selects the mapper for a response format: only "json" is recognised, and any other format raises
 * MapperException.
 */
package com.alsadex.mappers.adverts;

import com.alsadex.mappers.exception.MapperException;

public class MapperFactory {

    /**
     * Enum for each request type.
     */
    public enum RequestType {EVENT, LIST_EVENTS, UPDATE, ADVERTS, MYAGENDA_EVENTS, NETWORKING_ITEMSCOUNT, CONFI_VOTE, RES_SUCCESS_ERROR}

    public EventMapper createMapper(String type, RequestType requestType, long id) throws MapperException {
        // Calling equals on type means a null type throws NullPointerException.
        if (type.equals("json")) {
            return new JsonEventMapper(requestType, id);
        }

        throw new MapperException("Erreur, le type de mappeur demandé est inconnu");
    }
}

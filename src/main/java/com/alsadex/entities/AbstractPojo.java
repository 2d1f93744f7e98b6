package com.alsadex.entities;

import android.os.Parcelable;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * Base class for entity POJOs, serializable to JSON with the Jackson mapper
 */
public abstract class AbstractPojo implements Parcelable {

    public String toJson() throws JsonProcessingException {
        // A new mapper is built on each call, so settings here never leak between calls.
        ObjectMapper mapper = new ObjectMapper();
        // Null map values are left out of the JSON rather than written as null entries.
        mapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);
        return mapper.writeValueAsString(this);
    }

}

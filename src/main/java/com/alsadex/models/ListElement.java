/*
 * Concrete key/value list entity built on ListElementBase; its three constructors only forward
 * arguments, and unknown JSON properties are skipped when deserializing.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ListElement extends ListElementBase  {

    public ListElement() {
    }

    public ListElement(Long id) {
        super(id);
    }

    public ListElement(Long id, String key, String value, String elementId) {
        super(id, key, value, elementId);
    }

}

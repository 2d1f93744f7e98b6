/*
 * Marker model whose constructors hand the id, name, description and icon path straight to
 * LnsMarkerBase; unknown JSON keys are ignored.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LnsMarker extends LnsMarkerBase {

    public LnsMarker() {
    }

    public LnsMarker(Long id) {
        super(id);
    }

    public LnsMarker(Long id, String name, String description, String pathToIcon) {
        super(id, name, description, pathToIcon);
    }
}

/*
 * Concrete map tour model whose constructors forward every argument unchanged to MvMapTourBase,
 * adding no state of its own.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MvMapTour extends MvMapTourBase {
    public MvMapTour() {
    }

    public MvMapTour(Long id) {
        super(id);
    }

    public MvMapTour(Long id, String entId, Long timestamp, Boolean isDeleted, String thumb) {
        super(id, entId, timestamp, isDeleted, thumb);
    }
}

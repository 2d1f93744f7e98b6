/*
 * Concrete root entity adding nothing to MapHDMobilMapJsonRootBase; its constructors forward their
 * arguments unchanged.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MapHDMobilMapJsonRoot extends MapHDMobilMapJsonRootBase {

    public MapHDMobilMapJsonRoot() {
        super();
    }

    public MapHDMobilMapJsonRoot(Long id) {
        super(id);
    }

    public MapHDMobilMapJsonRoot(Long id, String instance, String customer_name) {
        super(id, instance, customer_name);
    }

}

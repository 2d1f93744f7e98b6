/*
 * Subclass of StartupBase that only forwards an id and name; Jackson ignores unknown JSON keys.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Startup extends StartupBase {

    public Startup() {
    }

    public Startup(String id, String name) {
        super(id, name);
    }

}

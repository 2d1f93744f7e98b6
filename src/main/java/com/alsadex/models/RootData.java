/*
 * Entity subclass of RootDataBase that adds only constructors forwarding id, enabled flag and
 * name; Jackson ignores unknown JSON keys for it.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RootData extends RootDataBase {

    public RootData() {
    }

    public RootData(Long id) {
        super(id);
    }

    public RootData(Long id, Boolean enabled, String name) {
        super(id, enabled, name);
    }

}

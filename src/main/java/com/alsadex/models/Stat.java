/*
 * Subclass of StatBase that adds only constructors forwarding id, name, count and label; Jackson
 * ignores unknown JSON keys.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Stat extends StatBase {

    public Stat() {
    }

    public Stat(Long id) {
        super(id);
    }

    public Stat(Long id, String name, Long count, String label) {
        super(id, name, count, label);
    }

}

/*
 * Concrete media module entity; its three constructors forward unchanged to MediaModuleBase, and
 * Jackson skips JSON keys the class does not map.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MediaModule extends MediaModuleBase {

    public MediaModule(String id, String name, Boolean isEnabled, String type, String url, String icon) {
        super(id, name, isEnabled, type, url, icon);
    }

    public MediaModule() {
        super();
    }

    public MediaModule(String id) {
        super(id);
    }
}

/*
 * Concrete advert configuration entity, Jackson-bindable with unknown keys ignored; its
 * constructors, including the four-argument one taking id, idm, name and time, only forward to the
 * base.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdvertConfig extends AdvertConfigBase {
    public AdvertConfig() {
    }

    public AdvertConfig(Long id) {
        super(id);
    }

    public AdvertConfig(Long id, String idm, String name, String time) {
        super(id, idm, name, time);
    }
}

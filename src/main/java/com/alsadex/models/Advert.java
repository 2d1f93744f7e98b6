/*
 * Concrete advert entity, Jackson-bindable with unknown keys ignored; its constructors only
 * forward to the base.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Advert extends AdvertBase {
    public Advert() {
    }

    public Advert(Long id) {
        super(id);
    }

    public Advert(Long id, Integer time, Integer rotate, Integer prio, String campaignId, Long configId) {
        super(id, time, rotate, prio, campaignId, configId);
    }
}

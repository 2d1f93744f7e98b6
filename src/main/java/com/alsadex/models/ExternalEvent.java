/*
 * ExternalEvent adds no fields or logic; it forwards every constructor to ExternalEventBase and
 * declares AuthSettings, so any methods that interface requires come from the base class.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.entities.AuthSettings;

import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExternalEvent extends ExternalEventBase implements AuthSettings {

    public ExternalEvent() {
    }

    public ExternalEvent(Long id) {
        super(id);
    }

    /**
     * Passes all 18 arguments to the base in the same order, from id through categories and devID
     * last.
     */
    public ExternalEvent(Long id, Long evt_id, String title, String code, String url, String logo, Date begin_date,
                         Date end_date, String address, String place, Boolean inMarket, Boolean buyable, String description, String email, String login, String password, List<String> categories, String devID) {
        super(id, evt_id, title, code, url, logo, begin_date, end_date, address, place, inMarket, buyable, description, email, login, password, categories,devID);
    }

}

/*
 * Subclass of StatisticBase that adds only constructors forwarding id, name, count and label;
 * Jackson ignores unknown JSON keys for it.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Statistic extends StatisticBase {

    public Statistic() {
    }

    public Statistic(Long id) {
        super(id);
    }

    public Statistic(Long id, String name, Long count, String label) {
        super(id, name, count, label);
    }

}

/*
 * Concrete beacon-trigger entity that adds a counter step on top of BeaconTriggerBase.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.utils.NumberUtils;

import java.util.List;

/**
 * Data object to trigger actions from a Beacon
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeaconTrigger extends BeaconTriggerBase {

    public BeaconTrigger() {
    }

    public BeaconTrigger(String id) {
        super(id);
    }

    public BeaconTrigger(String id, String idModule, String name, String triggerAction, String triggerCount, List<String> actions, Long lastTriggerTimestamp, Integer currentCount) {
        super(id, idModule, name, triggerAction, triggerCount, actions, lastTriggerTimestamp, currentCount);
    }

    /**
     * Stores one more than the int that NumberUtils.intOrZero returns for the current count. Only
     * the field changes, so update() is needed to persist the new value.
     */
    public void incrementCount() {
        setCurrentCount(NumberUtils.intOrZero(getCurrentCount()) + 1);
    }
}

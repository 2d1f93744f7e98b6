/*
 * Concrete beacon-module entity; its constructors only forward the id, name and active flag to
 * BeaconModuleBase.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BeaconModule extends BeaconModuleBase {

    public BeaconModule() {
    }

    public BeaconModule(String id) {
        super(id);
    }

    public BeaconModule(String id, String name, Boolean active) {
        super(id, name, active);
    }

}

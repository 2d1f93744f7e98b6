/*
 * Base for located entities, holding a role type that starts as normal and that subclasses read
 * and set.
 */
package com.alsadex.entities;

public abstract class AbstractGeoloc extends AbstractPojo {

    public enum GeolocType {
        start, end, normal, poi, nextStep, prevStep
    }

    protected GeolocType type = GeolocType.normal;

    public void setType(GeolocType type) {
        this.type = type;
    }

    public GeolocType getType() {
        return this.type;
    }

}

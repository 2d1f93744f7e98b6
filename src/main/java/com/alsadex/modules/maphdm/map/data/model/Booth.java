package com.alsadex.modules.maphdm.map.data.model;

/**
 * One booth of the HD map as listed by the search dialog: the LNS entity placed on it, the map's
 * geo object id of the booth, the entity name, its subtitle and the floor the booth stands on.
 * Two items are equal when they join the same entity to the same geo object.
 */
public class Booth {
    private String entityId;
    private String id;
    private String name;
    public String subtitle;
    private String floor;

    public Booth(String entityId, String id, String name, String subtitle, String floor) {
        this.entityId = entityId;
        this.id = id;
        this.name = name;
        this.subtitle = subtitle;
        this.floor = floor;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getFloor() {
        return floor;
    }

    /**
     * Only entityId and id are compared, and two nulls count as equal. Items that differ only in
     * name, subtitle or floor are therefore equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Booth)) return false;
        Booth other = (Booth) o;
        return (entityId == null ? other.entityId == null : entityId.equals(other.entityId))
                && (id == null ? other.id == null : id.equals(other.id));
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with null as 0, so equal items always share a hash
        // code.
        return 31 * (entityId == null ? 0 : entityId.hashCode()) + (id == null ? 0 : id.hashCode());
    }
}

package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Entity class of LnsStructure; fields, relations and persistence come from LnsStructureBase.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LnsStructure extends LnsStructureBase {

    /**
     * Jackson uses this no-arg constructor, and every field starts null.
     */
    public LnsStructure() {
    }

    public LnsStructure(String id) {
        super(id);
    }

    public LnsStructure(String id, String unik, String name, Boolean profilEditable, Boolean photoEditable, String emailField, String idModule, Long idBadgeStructure) {
        super(id, unik, name, profilEditable, photoEditable, emailField, idModule, idBadgeStructure);
    }

    /**
     * True when the structure has sections, which the details screen can list as a table of
     * contents. Loads the sections, so the entity must be attached.
     */
    public Boolean hasTableOfContents() {
        // Never returns null, since a null section list and an empty one both give false.
        List<LnsSection> sections = getLnsSectionList();
        return sections != null && !sections.isEmpty();
    }

}

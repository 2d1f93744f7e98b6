/*
 * Concrete link entity between a string entity id and a string category id, Jackson-bindable with
 * unknown keys ignored; each constructor only forwards its arguments to the base.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** ----------------------------------------------------------------------------
 * POJO PROJECT OBJECT
 ------------------------------------------------------------------------------- */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ALnsEntityCategory extends ALnsEntityCategoryBase {
    public ALnsEntityCategory() {
        super();
    }

    public ALnsEntityCategory(Long id) {
        super(id);
    }

    public ALnsEntityCategory(Long id, String idEntity, String idCategory) {
        super(id, idEntity, idCategory);
    }
}

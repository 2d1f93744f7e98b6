/*
 * Entity subclass of ListItemBase keyed by a String id; unknown JSON properties are ignored.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ListItem extends ListItemBase  {

    public ListItem() {
    }

    public ListItem(String id) {
        super(id);
    }

}

/*
 * Entity subclass of SocialCompleteItemBase that adds only constructors forwarding id, name,
 * position, type and url; Jackson ignores unknown JSON keys for it.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SocialCompleteItem extends SocialCompleteItemBase {

    public SocialCompleteItem() {
    }

    public SocialCompleteItem(Long id) {
        super(id);
    }

    public SocialCompleteItem(Long id, String name, Integer position, String type, String url) {
        super(id, name, position, type, url);
    }

}

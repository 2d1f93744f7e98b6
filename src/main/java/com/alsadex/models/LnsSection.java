/*
 * Section model whose toString yields its name and whose abbreviation is derived from that name.
 */
package com.alsadex.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LnsSection extends LnsSectionBase {

    public LnsSection() {
    }

    public LnsSection(Long id) {
        super(id);
    }

    public LnsSection(Long id, String name, Integer sortOrder, Integer fieldDescriptionCount, String abbreviationName) {
        super(id, name, sortOrder, fieldDescriptionCount, abbreviationName);
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Takes the first characters of name, up to three, uppercased in the default locale, and
     * returns null for a null or empty name: Keynotes gives KEY and ab gives AB.
     */
    public String getAbbreviationName() {
        return TextUtils.isEmpty(this.name) ? null : this.name.substring(0, Math.min(3, this.name.length())).toUpperCase();
    }
}

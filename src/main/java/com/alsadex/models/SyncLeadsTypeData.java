/*
 * Pairs a type string with a data string for JSON mapping. Setters store "" for null or empty
 * input, and toString joins the two values with char 30 between them.
 */
package com.alsadex.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SyncLeadsTypeData {

    @JsonProperty("type")
    public String type;
    @JsonProperty("data")
    public String data;

    public SyncLeadsTypeData() {
        this("", "");
    }

    public SyncLeadsTypeData(String type, String data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        if (!TextUtils.isEmpty(type)) {
            this.type = type;
        } else {
            this.type = "";
        }
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        if (!TextUtils.isEmpty(data)) {
            this.data = data;
        } else {
            this.data = "";
        }
    }

    @Override
    public String toString() {
        // For type "a" and data "b" this gives a, then char 30, then b; a field still null from
        // the constructor is written as "null".
        return type + String.valueOf((char) 30) + data;
    }
}

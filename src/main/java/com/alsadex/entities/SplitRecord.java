/*
 * Splits a semicolon-separated record into three leading fields and a rest that rejoins all later
 * fields, keeping the original string as the source.
 */
package com.alsadex.entities;

import java.io.Serializable;

public class SplitRecord implements Serializable {

    private String first;
    private String second;
    private String third;
    private String rest;
    private String source;

    public SplitRecord(String record) {
        this.source = record;
        // String.split drops trailing empty strings, so "a;b;c;" gives three parts and is
        // rejected, while "a;b;c;d;e" gives first "a", second "b", third "c" and rest "d;e".
        String[] split = record.split(";");
        if (split.length >= 4) {
            this.first = split[0];
            this.second = split[1];
            this.third = split[2];
            StringBuilder sb = new StringBuilder();
            for (int i = 3; i < split.length; i++) {
                sb.append(split[i]);
                if (i + 1 < split.length) {
                    sb.append(";");
                }
            }
            rest = sb.toString();
        } else {
            throw new IllegalArgumentException("string to parse must contain at least 4 elements");
        }
    }

    public String getFirst() {
        return first;
    }

    public String getRest() {
        return rest;
    }

    public String getSource() {
        return source;
    }
}

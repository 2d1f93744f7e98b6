/*
 * Comment entity on CommentBase that defines two status strings, "waiting" and "self_reported",
 * and forwards all eleven constructor arguments to the base in order; Jackson ignores unknown JSON
 * keys when reading it.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Comment extends CommentBase {

    public static final String STATUS_WAITING = "waiting";
    public static final String STATUS_REPORTED_BY_SELF = "self_reported";

    public Comment() {}

    public Comment(String id) {super(id);}

    public Comment(String id, String user_id, Date dateadd, String text, Integer rating, String status, String linkfrom, String linkid, String linkval, String linkicon, String url) {

        super(id, user_id, dateadd, text, rating, status, linkfrom, linkid, linkval, linkicon, url);
    }
}

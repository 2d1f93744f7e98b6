/*
 * Declares the v3 api's reply types as Jackson-bound classes. LoginResult holds only fields with
 * getter and setter pairs and no logic. Each JSON property of the reply is matched by name to a
 * setter.
 */
package com.alsadex.requesters.v3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Replies of the event platform's v3 api.
 */
public interface V3Service {

    /**
     * The card of a visitor who logged in with a badge: who they are, how to reach them, when the
     * card was last changed (milliseconds since the epoch, 0 when unknown) and their bookmarks.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class LoginResult {
        /**
         * Jackson fills these through the setters by property name. With ignoreUnknown, extra
         * reply fields are skipped instead of failing the parse. Fields absent from the reply keep
         * their defaults: null, or 0 for timestamp.
         */
        private String ebadge;
        private String company;
        private long timestamp;
        private String firstname;
        private String lastname;
        private String position;
        private String email;
        private String tel;
        private String url;
        /**
         * Null, not an empty list, when the reply carries no bookmarks. The getter hands out this
         * same list, so changes through it reach this object.
         */
        private List<String> bookmarks;

        public String getEbadge() {
            return ebadge;
        }

        public void setEbadge(String ebadge) {
            this.ebadge = ebadge;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getFirstname() {
            return firstname;
        }

        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        public String getLastname() {
            return lastname;
        }

        public void setLastname(String lastname) {
            this.lastname = lastname;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public List<String> getBookmarks() {
            return bookmarks;
        }

        /**
         * Stores the caller's list reference as is.
         */
        public void setBookmarks(List<String> bookmarks) {
            this.bookmarks = bookmarks;
        }
    }
}

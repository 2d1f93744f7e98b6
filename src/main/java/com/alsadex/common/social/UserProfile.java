/*
 * Holds one person's profile data and can be serialized; source records where the data came from.
 * The nested subclasses fill it from a Facebook JSON response, a LinkedIn JSON response or an
 * Encounter. The no-argument constructor gives an empty profile with source "card". All fields
 * have setters, so helpers can build a profile and then adjust it, and getFullName joins the name
 * parts for display.
 */
package com.alsadex.common.social;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.alsadex.models.Encounter;
import com.alsadex.utils.JsonUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UserProfile implements Serializable {

    private String userId;
    /**
     * False unless set; every subclass here passes false.
     */
    private boolean verified;

    private String source; // card, encounter, fb, ln.

    private String address;
    private String pictureUrl;
    private String badge;
    private String gender;
    private String email;
    private String firstName;
    private String lastName;
    private String phone;
    private String profileUrl;

    /**
     * Among the subclasses only FacebookProfile fills this, with its friend id list; the others
     * pass null.
     */
    private String externalId;
    private String function;
    private String company;

    /**
     * The arguments are positional and long: userId comes first, source is eleventh, then
     * externalId and verified. Company comes before function, the reverse of the field order.
     * Subclasses pass null for whatever their source lacks.
     */
    public UserProfile(String userId, String address, String pictureUrl, String badge, String gender, String email, String firstName, String lastName, String phone, String profileUrl, String source,
                       String externalId, boolean verified,
                       String company, String function) {
        super();
        this.address = address;
        this.pictureUrl = pictureUrl;
        this.badge = badge;
        this.gender = gender;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
        this.profileUrl = profileUrl;
        this.source = source;
        this.externalId = externalId;
        this.userId = userId;
        this.verified = verified;

        this.function = function;
        this.company = company;
    }

    /**
     * Every field but source stays null, and verified stays false.
     */
    public UserProfile() {
        super();
        this.source = "card";
    }

    /**
     * For Facebook profiles, the comma-separated ids of the user's friends.
     */
    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(final String externalId) {
        this.externalId = externalId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(final boolean verified) {
        this.verified = verified;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompany() {
        return company;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getFunction() {
        return function;
    }

    public static class FacebookProfile extends UserProfile {

        /**
         * Parses the JSON into a map and copies first and last name, id, gender, email and link.
         * These keys must be absent or hold JSON strings, since any other type fails the cast and
         * isn't caught.
         */
        public FacebookProfile(final String json, final String externalId) {
            super(null, null, null, null, null, null, null, null, null, null, "fb", null, false, null, null);

            try {
                final Map<String, Object> profile = JsonUtils.getObjectMapper().readValue(json, new TypeReference<HashMap<String, Object>>() {
                });

                setFirstName(((String) profile.get("first_name")));
                setLastName(((String) profile.get("last_name")));
                setUserId(((String) profile.get("id")));

                final String username = ((String) profile.get("username"));
                if (!TextUtils.isEmpty(username)) {
                    // A picture URL is built only when a username exists: username abc is placed
                    // into the graph picture address with type large.
                    setPictureUrl(String.format("http://graph.facebook.com/%s/picture?type=large", username));
                }

                setGender((String) profile.get("gender"));
                setEmail((String) profile.get("email"));
                setProfileUrl((String) profile.get("link"));

            } catch (JsonMappingException e) {
                timber.log.Timber.w(e, "Cannot parse %s", json);
            } catch (JsonParseException e) {
                timber.log.Timber.w(e, "Cannot parse %s", json);
            } catch (IOException e) {
                timber.log.Timber.w(e, "Cannot parse %s", json);
            }
            
            // Set outside the try so the friend ids survive even when the profile JSON can't be
            // parsed.
            setExternalId(externalId);
        }
    }

    public static class LinkedInProfile extends UserProfile {

        /**
         * Copies id, first and last name, picture and public profile URL when each is present.
         * toString is used, so a number such as an id of 42 becomes "42" rather than failing a
         * cast. Parse failures are logged and leave those fields null.
         */
        public LinkedInProfile(final String json) {
            super(null, null, null, null, null, null, null, null, null, null, "ln", null, false, null, null);

            try {

                final Map<String, Object> profile = JsonUtils.getObjectMapper().readValue(json, new TypeReference<HashMap<String, Object>>() {
                });

                if (profile.get("id") != null) {
                    setUserId(profile.get("id").toString());
                }

                if (profile.get("firstName") != null) {
                    setFirstName(profile.get("firstName").toString());
                }

                if (profile.get("lastName") != null) {
                    setLastName(profile.get("lastName").toString());
                }

                if (profile.get("pictureUrl") != null) {
                    setPictureUrl(profile.get("pictureUrl").toString());
                }

                if (profile.get("publicProfileUrl") != null) {
                    setProfileUrl(profile.get("publicProfileUrl").toString());
                }

            } catch (JsonMappingException e) {
                timber.log.Timber.w(e, "Cannot parse %s", json);
            } catch (JsonParseException e) {
                timber.log.Timber.w(e, "Cannot parse %s", json);
            } catch (IOException e) {
                timber.log.Timber.w(e, "Cannot parse %s", json);
            }
        }
    }

    public static class EncounterProfile extends UserProfile {

        public EncounterProfile(final Encounter encounter) {
            // Maps mail to email and site to profileUrl; userId, pictureUrl, gender and externalId
            // stay null, and source is "encounter".
            super(null, encounter.getAddress(), null, encounter.getBadge(), null, encounter.getMail(), encounter.getFirstname(), encounter.getLastname(), encounter.getPhone(), encounter.getSite(),
                    "encounter", null, false, encounter.getCompany(), encounter.getFunction());
        }
    }

    /**
     * Joins first and last name with one space: "Ann" and "Lee" give "Ann Lee", a null first name
     * with "Lee" gives "Lee", and both missing give an empty string.
     */
    public String getFullName() {
        // A missing first name counts as empty.
        final StringBuilder builder = new StringBuilder(firstName == null ? "" : firstName);

        if (!TextUtils.isEmpty(lastName)) {
            // No leading space is added when the first name is empty.
            if (builder.length() > 0) {
                builder.append(' ');
            }

            builder.append(lastName);
        }

        return builder.toString();
    }
}

/*
 * Holds one lead encounter record, a wide set of contact and classification strings plus a few
 * dates, flags and comment slots, as nullable fields that Jackson fills from JSON and that a DAO
 * reaches through the session given to __setDaoSession. Most fields have a plain getter and
 * setter, and two groups also have list views. qualifiersId stores a comma-joined string that
 * getQualifiersIdArray splits and setQualifiersIdArray rebuilds. comment1 to comment5 are five
 * slots that getComments collects and setComments fills in order. Concrete subclasses supply the
 * Parcelable methods that this abstract class declares but does not implement.
 */
package com.alsadex.models;

import android.os.Parcelable;
import android.text.TextUtils;

import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LeadsEncounterDao;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Entity persisted through greenDAO's LeadsEncounterDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class LeadsEncounterBase implements Parcelable {

    /**
     * The single-argument constructor sets only id; every other field starts null.
     */
    protected Long id;
    /**
     * A Long like id; both are object wrappers, so either can be null.
     */
    protected Long evt_id;
    protected String badge;
    protected String lastname;
    protected String firstname;
    protected String function;
    protected String company;
    protected String mail;
    protected String phone;
    protected String address;
    protected String site;
    protected String city;
    protected String country;
    protected String phone_mobile;
    protected String region;
    protected String sign;
    protected String store_code;
    protected String rpps;
    protected String average_basket;
    protected String referenced_mark;
    protected String civility;
    protected String login;
    protected String type;
    protected String room;
    protected String function_code;
    protected String entity_code;
    protected String guest_id;
    protected String company_id;
    protected String exhibitor_mnemonic;
    protected String elected_id;
    protected String identity_id;
    protected String business_name;
    protected String company1;
    protected String company2;
    protected String address1;
    protected String address2;
    protected String mailbox;
    protected String postcode;
    protected String company_count;
    protected String entity_type;
    protected String ce_secretary;
    protected String email_ce;
    protected String vote_date;
    protected String elected_email;
    protected String phone_fax;
    protected String phone_ce;
    protected String fax_ce;
    protected String guest;
    protected String website;
    protected String social_twitter;
    protected String social_linkedin;
    protected String sector;
    protected String language;
    protected String entity_name;
    protected String activities;
    protected String date_fr;
    protected String time_fr;
    protected String dates_event;
    /**
     * scan_date is the only Date among these fields. export_date, vote_date, date_fr, time_fr and
     * dates_event are kept as Strings, so nothing here parses or formats them.
     */
    protected Date scan_date;
    protected String export_date;
    /**
     * isExport, isDeleted, myCarte and isSynchronized are Boolean wrappers; each can be null, and
     * unboxing a null one throws NullPointerException.
     */
    protected Boolean isExport;
    /**
     * getComments reads these five slots together and setComments writes all five at once,
     * overwriting every slot.
     */
    protected String comment1;
    protected String comment2;
    protected String comment3;
    protected String comment4;
    protected String comment5;
    protected Boolean isDeleted;
    /**
     * Stored and returned as given; nothing in this class computes or compares it.
     */
    protected String updateHash;
    protected Boolean myCarte;
    /**
     * social_facebook, qualifiersId and isSynchronized are not parameters of the all-field
     * constructor, so after that constructor they stay null until their setters run.
     */
    protected String social_facebook;
    /**
     * Holds the qualifier ids joined by QUALIFIERS_SEPARATOR; getQualifiersIdArray and
     * setQualifiersIdArray convert between this form and a list.
     */
    protected String qualifiersId;
    protected Boolean isSynchronized;

    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient LeadsEncounterDao myDao;

    public LeadsEncounterBase() {
    }

    public LeadsEncounterBase(Long id) {
        this.id = id;
    }

    /**
     * Assigns sixty-nine arguments one to one to the fields of the same name. Most parameters are
     * Strings lying side by side, so an argument in the wrong position still compiles and lands in
     * the wrong field; swapping lastname and firstname, for example, goes unnoticed by the
     * compiler.
     */
    public LeadsEncounterBase(Long id, Long evt_id, String badge, String lastname, String firstname, String function, String company, String mail, String phone, String address, String site, String city, String country, String phone_mobile, String region, String sign, String store_code, String rpps, String average_basket, String referenced_mark, String civility, String login, String type, String room, String function_code, String entity_code, String guest_id, String company_id, String exhibitor_mnemonic, String elected_id, String identity_id, String business_name, String company1, String company2, String address1, String address2, String mailbox, String postcode, String company_count, String entity_type, String ce_secretary, String email_ce, String vote_date, String elected_email, String phone_fax, String phone_ce, String fax_ce, String guest, String website, String social_twitter, String social_linkedin, String sector, String language, String entity_name, String activities, String date_fr, String time_fr, String dates_event, Date scan_date, String export_date, Boolean isExport, String comment1, String comment2, String comment3, String comment4, String comment5, Boolean isDeleted, String updateHash, Boolean myCarte) {
        this.id = id;
        this.evt_id = evt_id;
        this.badge = badge;
        this.lastname = lastname;
        this.firstname = firstname;
        this.function = function;
        this.company = company;
        this.mail = mail;
        this.phone = phone;
        this.address = address;
        this.site = site;
        this.city = city;
        this.country = country;
        this.phone_mobile = phone_mobile;
        this.region = region;
        this.sign = sign;
        this.store_code = store_code;
        this.rpps = rpps;
        this.average_basket = average_basket;
        this.referenced_mark = referenced_mark;
        this.civility = civility;
        this.login = login;
        this.type = type;
        this.room = room;
        this.function_code = function_code;
        this.entity_code = entity_code;
        this.guest_id = guest_id;
        this.company_id = company_id;
        this.exhibitor_mnemonic = exhibitor_mnemonic;
        this.elected_id = elected_id;
        this.identity_id = identity_id;
        this.business_name = business_name;
        this.company1 = company1;
        this.company2 = company2;
        this.address1 = address1;
        this.address2 = address2;
        this.mailbox = mailbox;
        this.postcode = postcode;
        this.company_count = company_count;
        this.entity_type = entity_type;
        this.ce_secretary = ce_secretary;
        this.email_ce = email_ce;
        this.vote_date = vote_date;
        this.elected_email = elected_email;
        this.phone_fax = phone_fax;
        this.phone_ce = phone_ce;
        this.fax_ce = fax_ce;
        this.guest = guest;
        this.website = website;
        this.social_twitter = social_twitter;
        this.social_linkedin = social_linkedin;
        this.sector = sector;
        this.language = language;
        this.entity_name = entity_name;
        this.activities = activities;
        this.date_fr = date_fr;
        this.time_fr = time_fr;
        this.dates_event = dates_event;
        // The Date reference is stored as given, not copied.
        this.scan_date = scan_date;
        this.export_date = export_date;
        this.isExport = isExport;
        this.comment1 = comment1;
        this.comment2 = comment2;
        this.comment3 = comment3;
        this.comment4 = comment4;
        this.comment5 = comment5;
        this.isDeleted = isDeleted;
        this.updateHash = updateHash;
        this.myCarte = myCarte;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Binds the session and caches its LeadsEncounterDao in myDao; passing null leaves both
        // fields null.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLeadsEncounterDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEvt_id() {
        return evt_id;
    }

    public void setEvt_id(Long evt_id) {
        this.evt_id = evt_id;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhone_mobile() {
        return phone_mobile;
    }

    public void setPhone_mobile(String phone_mobile) {
        this.phone_mobile = phone_mobile;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getStore_code() {
        return store_code;
    }

    public void setStore_code(String store_code) {
        this.store_code = store_code;
    }

    public String getRpps() {
        return rpps;
    }

    public void setRpps(String rpps) {
        this.rpps = rpps;
    }

    public String getAverage_basket() {
        return average_basket;
    }

    public void setAverage_basket(String average_basket) {
        this.average_basket = average_basket;
    }

    public String getReferenced_mark() {
        return referenced_mark;
    }

    public void setReferenced_mark(String referenced_mark) {
        this.referenced_mark = referenced_mark;
    }

    public String getCivility() {
        return civility;
    }

    public void setCivility(String civility) {
        this.civility = civility;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getFunction_code() {
        return function_code;
    }

    public void setFunction_code(String function_code) {
        this.function_code = function_code;
    }

    public String getEntity_code() {
        return entity_code;
    }

    public void setEntity_code(String entity_code) {
        this.entity_code = entity_code;
    }

    public String getGuest_id() {
        return guest_id;
    }

    public void setGuest_id(String guest_id) {
        this.guest_id = guest_id;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getExhibitor_mnemonic() {
        return exhibitor_mnemonic;
    }

    public void setExhibitor_mnemonic(String exhibitor_mnemonic) {
        this.exhibitor_mnemonic = exhibitor_mnemonic;
    }

    public String getElected_id() {
        return elected_id;
    }

    public void setElected_id(String elected_id) {
        this.elected_id = elected_id;
    }

    public String getIdentity_id() {
        return identity_id;
    }

    public void setIdentity_id(String identity_id) {
        this.identity_id = identity_id;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public String getCompany1() {
        return company1;
    }

    public void setCompany1(String company1) {
        this.company1 = company1;
    }

    public String getCompany2() {
        return company2;
    }

    public void setCompany2(String company2) {
        this.company2 = company2;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getMailbox() {
        return mailbox;
    }

    public void setMailbox(String mailbox) {
        this.mailbox = mailbox;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getCompany_count() {
        return company_count;
    }

    public void setCompany_count(String company_count) {
        this.company_count = company_count;
    }

    public String getEntity_type() {
        return entity_type;
    }

    public void setEntity_type(String entity_type) {
        this.entity_type = entity_type;
    }

    public String getCe_secretary() {
        return ce_secretary;
    }

    public void setCe_secretary(String ce_secretary) {
        this.ce_secretary = ce_secretary;
    }

    public String getEmail_ce() {
        return email_ce;
    }

    public void setEmail_ce(String email_ce) {
        this.email_ce = email_ce;
    }

    public String getVote_date() {
        return vote_date;
    }

    public void setVote_date(String vote_date) {
        this.vote_date = vote_date;
    }

    public String getElected_email() {
        return elected_email;
    }

    public void setElected_email(String elected_email) {
        this.elected_email = elected_email;
    }

    public String getPhone_fax() {
        return phone_fax;
    }

    public void setPhone_fax(String phone_fax) {
        this.phone_fax = phone_fax;
    }

    public String getPhone_ce() {
        return phone_ce;
    }

    public void setPhone_ce(String phone_ce) {
        this.phone_ce = phone_ce;
    }

    public String getFax_ce() {
        return fax_ce;
    }

    public void setFax_ce(String fax_ce) {
        this.fax_ce = fax_ce;
    }

    public String getGuest() {
        return guest;
    }

    public void setGuest(String guest) {
        this.guest = guest;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getSocial_twitter() {
        return social_twitter;
    }

    public void setSocial_twitter(String social_twitter) {
        this.social_twitter = social_twitter;
    }

    public String getSocial_linkedin() {
        return social_linkedin;
    }

    public void setSocial_linkedin(String social_linkedin) {
        this.social_linkedin = social_linkedin;
    }

    public String getSector() {
        return sector;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getEntity_name() {
        return entity_name;
    }

    public void setEntity_name(String entity_name) {
        this.entity_name = entity_name;
    }

    public String getActivities() {
        return activities;
    }

    public void setActivities(String activities) {
        this.activities = activities;
    }

    public String getDate_fr() {
        return date_fr;
    }

    public void setDate_fr(String date_fr) {
        this.date_fr = date_fr;
    }

    public String getTime_fr() {
        return time_fr;
    }

    public void setTime_fr(String time_fr) {
        this.time_fr = time_fr;
    }

    public String getDates_event() {
        return dates_event;
    }

    public void setDates_event(String dates_event) {
        this.dates_event = dates_event;
    }

    /**
     * Returns the stored Date object itself, so mutating it changes this entity's scan_date.
     */
    public Date getScan_date() {
        return scan_date;
    }

    public void setScan_date(Date scan_date) {
        this.scan_date = scan_date;
    }

    /**
     * Returns the text in export_date unchanged; unlike scan_date it is a String, so its format
     * depends on whoever set it.
     */
    public String getExport_date() {
        return export_date;
    }

    public void setExport_date(String export_date) {
        this.export_date = export_date;
    }

    /**
     * May return null as well as true or false.
     */
    public Boolean getIsExport() {
        return isExport;
    }

    /**
     * Accepts null, which leaves the flag unset rather than false.
     */
    public void setIsExport(Boolean isExport) {
        this.isExport = isExport;
    }

    public String getComment1() {
        return comment1;
    }

    /**
     * Writing one slot directly leaves the other four untouched, unlike setComments.
     */
    public void setComment1(String comment1) {
        this.comment1 = comment1;
    }

    public String getComment2() {
        return comment2;
    }

    public void setComment2(String comment2) {
        this.comment2 = comment2;
    }

    public String getComment3() {
        return comment3;
    }

    public void setComment3(String comment3) {
        this.comment3 = comment3;
    }

    public String getComment4() {
        return comment4;
    }

    public void setComment4(String comment4) {
        this.comment4 = comment4;
    }

    /**
     * Reads the slot directly, so it can return null or "" even where getComments would leave that
     * slot out.
     */
    public String getComment5() {
        return comment5;
    }

    public void setComment5(String comment5) {
        this.comment5 = comment5;
    }

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    /**
     * Only the flag changes; nothing here removes the record.
     */
    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getUpdateHash() {
        return updateHash;
    }

    public void setUpdateHash(String updateHash) {
        this.updateHash = updateHash;
    }

    public Boolean getMyCarte() {
        return myCarte;
    }

    public void setMyCarte(Boolean myCarte) {
        this.myCarte = myCarte;
    }

    public String getSocial_facebook() {
        return social_facebook;
    }

    public void setSocial_facebook(String social_facebook) {
        this.social_facebook = social_facebook;
    }

    /**
     * Returns the raw joined string, for example "a,b", where getQualifiersIdArray would return
     * ["a", "b"].
     */
    public String getQualifiersId() {
        return qualifiersId;
    }

    /**
     * Stores the string as is; nothing checks that it uses QUALIFIERS_SEPARATOR.
     */
    public void setQualifiersId(String qualifiersId) {
        this.qualifiersId = qualifiersId;
    }

    /**
     * May be null, because no constructor assigns this field.
     */
    public Boolean getIsSynchronized() {
        return isSynchronized;
    }

    public void setIsSynchronized(Boolean isSynchronized) {
        this.isSynchronized = isSynchronized;
    }

    /** Separator between the qualifier ids joined in qualifiersId. */
    public static final String QUALIFIERS_SEPARATOR = ",";

    /** The qualifier ids held in qualifiersId, in stored order; empty when none is set. */
    public ArrayList<String> getQualifiersIdArray() {
        // A new list is built on each call, so changes to it reach qualifiersId only when it is
        // passed back through setQualifiersIdArray.
        ArrayList<String> ids = new ArrayList<String>();
        // Null and empty strings both yield an empty list; without the length check, splitting ""
        // would return one empty element.
        if (qualifiersId != null && qualifiersId.length() > 0) {
            // String.split reads the separator as a regular expression, which for a comma matches
            // the comma itself, and it drops trailing empty pieces: "a,,b" gives [a, "", b], while
            // "a,b," gives [a, b].
            ids.addAll(Arrays.asList(qualifiersId.split(QUALIFIERS_SEPARATOR)));
        }
        return ids;
    }

    public void setQualifiersIdArray(ArrayList<String> qualifiersIdArray) {
        // A null list stores null, an empty list stores "" (read back as an empty list), and ["a",
        // "b"] stores "a,b". An id that contains a comma comes back as separate ids when read.
        this.qualifiersId = qualifiersIdArray == null ? null : TextUtils.join(QUALIFIERS_SEPARATOR, qualifiersIdArray);
    }

    /** The comments comment1 to comment5 that hold text, in order. */
    public ArrayList<String> getComments() {
        // A new list per call that holds only the non-empty slots, so its indexes need not match
        // slot numbers: with comment1 null and comment2 "x", "x" sits at index 0.
        ArrayList<String> comments = new ArrayList<String>();
        for (String comment : new String[]{comment1, comment2, comment3, comment4, comment5}) {
            // Null and empty slots are skipped, so a round trip through setComments and
            // getComments drops them: setting ["", "x"] and reading back gives ["x"].
            if (comment != null && comment.length() > 0) {
                comments.add(comment);
            }
        }
        return comments;
    }

    /** Puts up to five comments into comment1 to comment5; slots past the list's end are cleared. */
    public void setComments(ArrayList<String> comments) {
        // A null list counts as size zero, which clears all five slots.
        int size = comments == null ? 0 : comments.size();
        // Each slot takes the element at its index only when the list is long enough: for a list
        // of two, comment1 and comment2 are set and comment3 to comment5 become null. Elements
        // past the fifth are ignored.
        comment1 = size > 0 ? comments.get(0) : null;
        comment2 = size > 1 ? comments.get(1) : null;
        comment3 = size > 2 ? comments.get(2) : null;
        comment4 = size > 3 ? comments.get(3) : null;
        comment5 = size > 4 ? comments.get(4) : null;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}

package com.alsadex.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * SyncLeadsContent is a part of a SyncLeads, it contains information about the Lead (date_scan)
 * and the details of the scanned Lead.
 */
public class SyncLeadsContent {

    /**
     * Only a Gson name is given here, so Jackson falls back to the field name and, unlike the
     * fields below, writes date_scan even when it is null or empty.
     */
    @SerializedName("date_scan")
    public String date_scan;

    /**
     * NON_EMPTY makes Jackson leave out null and "" values, so a setter that stores "" keeps the
     * key out of the JSON just as null would.
     */
    @JsonProperty("name")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String name;

    @JsonProperty("firstname")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String firstname;

    @JsonProperty("lastname")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String lastname;

    @JsonProperty("function")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String function;

    @JsonProperty("company")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String company;

    @JsonProperty("address")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String address;

    @JsonProperty("city")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String city;

    @JsonProperty("phone_mobile")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String phone_mobile;

    @JsonProperty("phone")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String phone;

    @JsonProperty("email")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String email;

    @JsonProperty("region")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String region;

    @JsonProperty("sign")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String sign;

    @JsonProperty("store_code")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String store_code;

    @JsonProperty("rpps")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String rpps;

    @JsonProperty("average_basket")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String average_basket;

    @JsonProperty("referenced_mark")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String referenced_mark;

    @JsonProperty("country")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String country;

    @JsonProperty("civility")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String civility;

    @JsonProperty("login")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String login;

    @JsonProperty("type")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String type;

    @JsonProperty("room")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String room;

    @JsonProperty("function_code")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String function_code;

    @JsonProperty("entity_code")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String entity_code;

    @JsonProperty("guest_id")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String guest_id;

    @JsonProperty("company_id")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String company_id;

    @JsonProperty("exhibitor_mnemonic")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String exhibitor_mnemonic;

    @JsonProperty("elected_id")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String elected_id;

    @JsonProperty("identity_id")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String identity_id;

    /**
     * The three lists start empty rather than null so the add methods can append without a null
     * check, and NON_EMPTY leaves them out of the JSON while they stay empty.
     */
    @SerializedName("addresses")
    @JsonProperty("addresses")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public List<SyncLeadsTypeData> addresses = new ArrayList<>();

    /**
     * The JSON key is "tel" for both Gson and Jackson, not the field name "tels".
     */
    @SerializedName("tel")
    @JsonProperty("tel")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public List<SyncLeadsTypeData> tels = new ArrayList<>();

    /**
     * The JSON key is "mail" for both Gson and Jackson, not the field name "mails".
     */
    @SerializedName("mail")
    @JsonProperty("mail")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public List<SyncLeadsTypeData> mails = new ArrayList<>();

    @JsonProperty("business_name")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String business_name;

    @JsonProperty("company1")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String company1;

    @JsonProperty("company2")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String company2;

    @JsonProperty("address1")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String address1;

    @JsonProperty("address2")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String address2;

    @JsonProperty("mailbox")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String mailbox;

    @JsonProperty("postcode")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String postcode;

    @JsonProperty("company_count")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String company_count;

    @JsonProperty("entity_type")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String entity_type;

    @JsonProperty("ce_secretary")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String ce_secretary;

    @JsonProperty("email_ce")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String email_ce;

    @JsonProperty("vote_date")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String vote_date;

    @JsonProperty("elected_email")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String elected_email;

    @JsonProperty("phone_fax")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String phone_fax;

    @JsonProperty("phone_ce")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String phone_ce;

    @JsonProperty("fax_ce")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String fax_ce;

    @JsonProperty("guest")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String guest;

    @JsonProperty("website")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String website;

    @JsonProperty("social_twitter")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String social_twitter;

    @JsonProperty("social_linkedin")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String social_linkedin;

    @JsonProperty("social_facebook")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String social_facebook;

    @JsonProperty("sector")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String sector;

    @JsonProperty("language")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String language;

    @JsonProperty("entity")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String entity;

    @JsonProperty("activities")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String activities;

    @JsonProperty("date_fr")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String date_fr;

    @JsonProperty("time_fr")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String time_fr;

    @JsonProperty("dates_event")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public String dates_event;

    /**
     * No-argument constructor for the JSON mappers; every string field starts as null and the
     * three lists start empty.
     */
    public SyncLeadsContent() {
    }

    /**
     * Constructs a new SyncLeadsContent object.
     *
     * @param date_scan the date of the scan
     */
    public SyncLeadsContent(String date_scan, String name, String function, String company, List<SyncLeadsTypeData> addresses, List<SyncLeadsTypeData> tels, List<SyncLeadsTypeData> mails) {
        // Arguments are stored as given: the lists are not copied, so later changes by the caller
        // show up here, and a null list makes the add methods throw NullPointerException.
        this.date_scan = date_scan;
        this.name = name;
        this.function = function;
        this.company = company;
        this.addresses = addresses;
        this.tels = tels;
        this.mails = mails;
    }

    /**
     * Get date_scan
     * The scan Date.
     *
     * @return date_scan
     */
    public String getDate_scan() {
        return date_scan;
    }

    /**
     * Set the date_scan attribute
     *
     * @param date_scan - Scan Date.
     */
    public void setDate_scan(String date_scan) {
        // Null and "" both end up stored as "". Every setter below follows the same rule, so a
        // value set through a setter is never null.
        if (TextUtils.isEmpty(date_scan)) date_scan = "";
        this.date_scan = date_scan;
    }

    /**
     * Get lastname
     * The scan Lastname.
     *
     * @return lastname
     */
    public String getLastname() {
        return lastname;
    }

    /**
     * Set the lastname attribute
     *
     * @param lastname - Scan Lastname.
     */
    public void setLastname(String lastname) {
        if (TextUtils.isEmpty(lastname)) lastname = "";
        this.lastname = lastname;
    }

    /**
     * Get firstname
     * The scan Firstname.
     *
     * @return firstname
     */
    public String getFirstname() {
        return firstname;
    }

    /**
     * Set the firstname attribute
     *
     * @param firstname - Scan Firstname.
     */
    public void setFirstname(String firstname) {
        if (TextUtils.isEmpty(firstname)) firstname = "";
        this.firstname = firstname;
    }

    /**
     * Get function
     * The scan Function.
     *
     * @return function
     */
    public String getFunction() {
        return function;
    }

    /**
     * Set the function attribute
     *
     * @param function - Scan Function.
     */
    public void setFunction(String function) {
        if (TextUtils.isEmpty(function)) function = "";
        this.function = function;
    }

    /**
     * Get company
     * The scan Company.
     *
     * @return company
     */
    public String getCompany() {
        return company;
    }

    /**
     * Set the company attribute
     *
     * @param company - Scan Company.
     */
    public void setCompany(String company) {
        if (TextUtils.isEmpty(company)) company = "";
        this.company = company;
    }

    /**
     * Get address
     * The scan Address.
     *
     * @return address
     */
    public String getAddress() {
        return address;
    }

    /**
     * Set the address attribute
     *
     * @param address - Scan Address.
     */
    public void setAddress(String address) {
        if (TextUtils.isEmpty(address)) address = "";
        this.address = address;
    }

    /**
     * Get city
     * The scan City.
     *
     * @return city
     */
    public String getCity() {
        return city;
    }

    /**
     * Set the city attribute
     *
     * @param city - Scan City.
     */
    public void setCity(String city) {
        if (TextUtils.isEmpty(city)) city = "";
        this.city = city;
    }

    /**
     * Get country
     * The scan Country.
     *
     * @return country
     */
    public String getCountry() {
        return country;
    }

    /**
     * Set the country attribute
     *
     * @param country - Scan Country.
     */
    public void setCountry(String country) {
        if (TextUtils.isEmpty(country)) country = "";
        this.country = country;
    }

    /**
     * Get phone_mobile
     * The scan Phone Mobile.
     *
     * @return phone_mobile
     */
    public String getPhone_mobile() {
        return phone_mobile;
    }

    /**
     * Set the phone_mobile attribute
     *
     * @param phone_mobile - Scan Phone Mobile.
     */
    public void setPhone_mobile(String phone_mobile) {
        if (TextUtils.isEmpty(phone_mobile)) phone_mobile = "";
        this.phone_mobile = phone_mobile;
    }

    /**
     * Get phone
     * The scan Phone.
     *
     * @return phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Set the phone attribute
     *
     * @param phone - Scan Phone.
     */
    public void setPhone(String phone) {
        if (TextUtils.isEmpty(phone)) phone = "";
        this.phone = phone;
    }

    /**
     * Get email
     * The scan Email.
     *
     * @return email
     */
    public String getEmail() {
        return email;
    }

    /**
     * Set the email attribute
     *
     * @param email - Scan Email.
     */
    public void setEmail(String email) {
        if (TextUtils.isEmpty(email)) email = "";
        this.email = email;
    }

    /**
     * Get region
     * The scan Region.
     *
     * @return region
     */
    public String getRegion() {
        return region;
    }

    /**
     * Set the region attribute
     *
     * @param region - Scan Region.
     */
    public void setRegion(String region) {
        if (TextUtils.isEmpty(region)) region = "";
        this.region = region;
    }

    /**
     * Get sign
     * The scan Sign.
     *
     * @return sign
     */
    public String getSign() {
        return sign;
    }

    /**
     * Set the sign attribute
     *
     * @param sign - Scan Sign.
     */
    public void setSign(String sign) {
        if (TextUtils.isEmpty(sign)) sign = "";
        this.sign = sign;
    }

    /**
     * Get store_code
     * The scan Code Store.
     *
     * @return store_code
     */
    public String getStore_code() {
        return store_code;
    }

    /**
     * Set the store_code attribute
     *
     * @param store_code - Scan Code Store.
     */
    public void setStore_code(String store_code) {
        if (TextUtils.isEmpty(store_code)) store_code = "";
        this.store_code = store_code;
    }

    /**
     * Get RPPS
     * The scan RPPS.
     *
     * @return RPPS
     */
    public String getRPPS() {
        return rpps;
    }

    /**
     * Set the RPPS attribute
     *
     * @param rpps - Scan RPPS.
     */
    public void setRPPS(String rpps) {
        if (TextUtils.isEmpty(rpps)) rpps = "";
        this.rpps = rpps;
    }

    /**
     * Get average basket
     * The scan average basket.
     *
     * @return average_basket
     */
    public String getAverage_basket() {
        return average_basket;
    }

    /**
     * Set the average basket attribute
     *
     * @param average_basket - Scan average basket.
     */
    public void setAverage_basket(String average_basket) {
        if (TextUtils.isEmpty(average_basket)) average_basket = "";
        this.average_basket = average_basket;
    }

    /**
     * Get referenced_mark
     * The scan Referenced Mark.
     *
     * @return referenced_mark
     */
    public String getReferenced_mark() {
        return referenced_mark;
    }

    /**
     * Set the Referenced Mark attribute
     *
     * @param referenced_mark - Scan Referenced Mark.
     */
    public void setReferenced_mark(String referenced_mark) {
        if (TextUtils.isEmpty(referenced_mark)) referenced_mark = "";
        this.referenced_mark = referenced_mark;
    }

    /**
     * Get civility
     * The scan Civility.
     *
     * @return civility
     */
    public String getCivility() {
        return civility;
    }

    /**
     * Set the civility attribute
     *
     * @param civility - Scan Civility.
     */
    public void setCivility(String civility) {
        if (TextUtils.isEmpty(civility)) civility = "";
        this.civility = civility;
    }

    /**
     * Get login
     * The scan Login.
     *
     * @return login
     */
    public String getLogin() {
        return login;
    }

    /**
     * Set the login attribute
     *
     * @param login - Scan Login.
     */
    public void setLogin(String login) {
        if (TextUtils.isEmpty(login)) login = "";
        this.login = login;
    }

    /**
     * Get type
     * The scan Type.
     *
     * @return type
     */
    public String getType() {
        return type;
    }

    /**
     * Set the type attribute
     *
     * @param type - Scan Type.
     */
    public void setType(String type) {
        if (TextUtils.isEmpty(type)) type = "";
        this.type = type;
    }

    /**
     * Get room
     * The scan Room.
     *
     * @return room
     */
    public String getRoom() {
        return room;
    }

    /**
     * Set the room attribute
     *
     * @param room - Scan Room.
     */
    public void setRoom(String room) {
        if (TextUtils.isEmpty(room)) room = "";
        this.room = room;
    }

    /**
     * Get function_code
     * The scan Function Code.
     *
     * @return function_code
     */
    public String getFunction_code() {
        return function_code;
    }

    /**
     * Set the function_code attribute
     *
     * @param function_code - Scan Function Code.
     */
    public void setFunction_code(String function_code) {
        if (TextUtils.isEmpty(function_code)) function_code = "";
        this.function_code = function_code;
    }

    /**
     * Get entity_code
     * The scan Entity Code.
     *
     * @return entity_code
     */
    public String getEntity_code() {
        return entity_code;
    }

    /**
     * Set the entity_code attribute
     *
     * @param entity_code - Scan Entity Code.
     */
    public void setEntity_code(String entity_code) {
        if (TextUtils.isEmpty(entity_code)) entity_code = "";
        this.entity_code = entity_code;
    }

    /**
     * Get guest_id
     * The scan Guest Id.
     *
     * @return guest_id
     */
    public String getGuest_id() {
        return guest_id;
    }

    /**
     * Set the guest_id attribute
     *
     * @param guest_id - Scan Guest Id.
     */
    public void setGuest_id(String guest_id) {
        if (TextUtils.isEmpty(guest_id)) guest_id = "";
        this.guest_id = guest_id;
    }

    /**
     * Get company_id
     * The scan Company Id.
     *
     * @return company_id
     */
    public String getCompany_id() {
        return company_id;
    }

    /**
     * Set the company_id attribute
     *
     * @param company_id - Scan Company Id.
     */
    public void setCompany_id(String company_id) {
        if (TextUtils.isEmpty(company_id)) company_id = "";
        this.company_id = company_id;
    }

    /**
     * Get exhibitor_mnemonic
     * The scan Exhibitor Mnemonic.
     *
     * @return exhibitor_mnemonic
     */
    public String getExhibitor_mnemonic() {
        return exhibitor_mnemonic;
    }

    /**
     * Set the exhibitor_mnemonic attribute
     *
     * @param exhibitor_mnemonic - Scan Exhibitor Mnemonic.
     */
    public void setExhibitor_mnemonic(String exhibitor_mnemonic) {
        if (TextUtils.isEmpty(exhibitor_mnemonic)) exhibitor_mnemonic = "";
        this.exhibitor_mnemonic = exhibitor_mnemonic;
    }

    /**
     * Get elected_id
     * The scan Elected Id.
     *
     * @return elected_id
     */
    public String getElected_id() {
        return elected_id;
    }

    /**
     * Set the elected_id attribute
     *
     * @param elected_id - Scan Elected Id.
     */
    public void setElected_id(String elected_id) {
        if (TextUtils.isEmpty(elected_id)) elected_id = "";
        this.elected_id = elected_id;
    }

    /**
     * Get identity_id
     * The scan Identity Id.
     *
     * @return identity_id
     */
    public String getIdentity_id() {
        return identity_id;
    }

    /**
     * Set the identity_id attribute
     *
     * @param identity_id - Scan Identity Id.
     */
    public void setIdentity_id(String identity_id) {
        if (TextUtils.isEmpty(identity_id)) identity_id = "";
        this.identity_id = identity_id;
    }

    /**
     * Get business_name
     * The scan Business Name.
     *
     * @return business_name
     */
    public String getBusiness_name() {
        return business_name;
    }

    /**
     * Set the Business Name attribute
     *
     * @param business_name - Scan Business Name.
     */
    public void setBusiness_name(String business_name) {
        if (TextUtils.isEmpty(business_name)) business_name = "";
        this.business_name = business_name;
    }

    /**
     * Get company1
     * The scan Company 1.
     *
     * @return company1
     */
    public String getCompany1() {
        return company1;
    }

    /**
     * Set the Company 1 attribute
     *
     * @param company1 - Scan Company 1.
     */
    public void setCompany1(String company1) {
        if (TextUtils.isEmpty(company1)) company1 = "";
        this.company1 = company1;
    }

    /**
     * Get company2
     * The scan Company 2.
     *
     * @return company2
     */
    public String getCompany2() {
        return company2;
    }

    /**
     * Set the Company 2 attribute
     *
     * @param company2 - Scan Company 2.
     */
    public void setCompany2(String company2) {
        if (TextUtils.isEmpty(company2)) company2 = "";
        this.company2 = company2;
    }

    /**
     * Get address1
     * The scan Address 1.
     *
     * @return address1
     */
    public String getAddress1() {
        return address1;
    }

    /**
     * Set the Address 1 attribute
     *
     * @param address1 - Scan Address 1.
     */
    public void setAddress1(String address1) {
        if (TextUtils.isEmpty(address1)) address1 = "";
        this.address1 = address1;
    }

    /**
     * Get address2
     * The scan Address 2.
     *
     * @return address2
     */
    public String getAddress2() {
        return address2;
    }

    /**
     * Set the Address 2 attribute
     *
     * @param address2 - Scan Address 2.
     */
    public void setAddress2(String address2) {
        if (TextUtils.isEmpty(address2)) address2 = "";
        this.address2 = address2;
    }

    /**
     * Get mailbox
     * The scan Mailbox.
     *
     * @return mailbox
     */
    public String getMailbox() {
        return mailbox;
    }

    /**
     * Set the Mailbox attribute
     *
     * @param mailbox - Scan Mailbox.
     */
    public void setMailbox(String mailbox) {
        if (TextUtils.isEmpty(mailbox)) mailbox = "";
        this.mailbox = mailbox;
    }

    /**
     * Get postcode
     * The scan Zip Code.
     *
     * @return postcode
     */
    public String getPostcode() {
        return postcode;
    }

    /**
     * Set the Zip Code attribute
     *
     * @param postcode - Scan Zip Code.
     */
    public void setPostcode(String postcode) {
        if (TextUtils.isEmpty(postcode)) postcode = "";
        this.postcode = postcode;
    }

    /**
     * Get company_count
     * The scan Numbers of Company.
     *
     * @return company_count
     */
    public String getCompany_count() {
        return company_count;
    }

    /**
     * Set the Numbers of Company attribute
     *
     * @param company_count - Scan Numbers of Company.
     */
    public void setCompany_count(String company_count) {
        if (TextUtils.isEmpty(company_count)) company_count = "";
        this.company_count = company_count;
    }

    /**
     * Get entity_type
     * The type of the entity.
     *
     * @return entity_type
     */
    public String getEntity_type() {
        return entity_type;
    }

    /**
     * Set the Type of the entity attribute
     *
     * @param entity_type - Type of the entity.
     */
    public void setEntity_type(String entity_type) {
        if (TextUtils.isEmpty(entity_type)) entity_type = "";
        this.entity_type = entity_type;
    }

    /**
     * Get ce_secretary
     * The CE Secretary.
     *
     * @return ce_secretary
     */
    public String getCe_secretary() {
        return ce_secretary;
    }

    /**
     * Set the CE Secretary attribute
     *
     * @param ce_secretary - CE Secretary
     */
    public void setCe_secretary(String ce_secretary) {
        if (TextUtils.isEmpty(ce_secretary)) ce_secretary = "";
        this.ce_secretary = ce_secretary;
    }

    /**
     * Get email_ce
     * The CE Email.
     *
     * @return email_ce
     */
    public String getEmail_ce() {
        return email_ce;
    }

    /**
     * Set the CE Email attribute
     *
     * @param email_ce - CE Email.
     */
    public void setEmail_ce(String email_ce) {
        if (TextUtils.isEmpty(email_ce)) email_ce = "";
        this.email_ce = email_ce;
    }

    /**
     * Get vote_date
     * The Vote Date.
     *
     * @return vote_date
     */
    public String getVote_date() {
        return vote_date;
    }

    /**
     * Set the Vote Date attribute
     *
     * @param vote_date - Vote Date.
     */
    public void setVote_date(String vote_date) {
        if (TextUtils.isEmpty(vote_date)) vote_date = "";
        this.vote_date = vote_date;
    }

    /**
     * Get elected_email
     * The Elected Email.
     *
     * @return elected_email
     */
    public String getElected_email() {
        return elected_email;
    }

    /**
     * Set the Elected Email attribute
     *
     * @param elected_email - Elected Email.
     */
    public void setElected_email(String elected_email) {
        if (TextUtils.isEmpty(elected_email)) elected_email = "";
        this.elected_email = elected_email;
    }

    /**
     * Get phone_fax
     * The attendee's fax.
     *
     * @return phone_fax
     */
    public String getPhone_fax() {
        return phone_fax;
    }

    /**
     * Set the attendee's fax attribute
     *
     * @param phone_fax - Attendee's fax.
     */
    public void setPhone_fax(String phone_fax) {
        if (TextUtils.isEmpty(phone_fax)) phone_fax = "";
        this.phone_fax = phone_fax;
    }

    /**
     * Get phone_ce
     * The CE phone number.
     *
     * @return phone_ce
     */
    public String getPhone_ce() {
        return phone_ce;
    }

    /**
     * Set the CE phone number attribute
     *
     * @param phone_ce - CE phone number.
     */
    public void setPhone_ce(String phone_ce) {
        if (TextUtils.isEmpty(phone_ce)) phone_ce = "";
        this.phone_ce = phone_ce;
    }

    /**
     * Get fax_ce
     * The CE fax.
     *
     * @return fax_ce
     */
    public String getFax_ce() {
        return fax_ce;
    }

    /**
     * Set the CE fax attribute
     *
     * @param fax_ce - CE fax.
     */
    public void setFax_ce(String fax_ce) {
        if (TextUtils.isEmpty(fax_ce)) fax_ce = "";
        this.fax_ce = fax_ce;
    }

    /**
     * Get guest
     * The Info Guest Lead.
     *
     * @return guest
     */
    public String getGuest() {
        return guest;
    }

    /**
     * Set the Info Guest Lead attribute
     *
     * @param guest - Info Guest Lead.
     */
    public void setGuest(String guest) {
        if (TextUtils.isEmpty(guest)) guest = "";
        this.guest = guest;
    }

    /**
     * Get website
     * The Attendee website.
     *
     * @return website
     */
    public String getWebsite() {
        return website;
    }

    /**
     * Set the attendee website attribute
     *
     * @param website - Attendee website.
     */
    public void setWebsite(String website) {
        if (TextUtils.isEmpty(website)) website = "";
        this.website = website;
    }

    /**
     * Get social_twitter
     * The scan Twitter Url.
     *
     * @return social_twitter
     */
    public String getSocial_twitter() {
        return social_twitter;
    }

    /**
     * Set the Twitter Url attribute
     *
     * @param social_twitter - Scan Twitter Url.
     */
    public void setSocial_twitter(String social_twitter) {
        if (TextUtils.isEmpty(social_twitter)) social_twitter = "";
        this.social_twitter = social_twitter;
    }

    /**
     * Get social_linkedin
     * The scan Linkedin Url.
     *
     * @return social_linkedin
     */
    public String getSocial_linkedin() {
        return social_linkedin;
    }

    /**
     * Set the Linkedin Url attribute
     *
     * @param social_linkedin - Scan Linkedin Url.
     */
    public void setSocial_linkedin(String social_linkedin) {
        if (TextUtils.isEmpty(social_linkedin)) social_linkedin = "";
        this.social_linkedin = social_linkedin;
    }

    /**
     * Get social_facebook
     * The scan Facebook Url.
     *
     * @return social_facebook
     */
    public String getSocial_facebook() {
        return social_facebook;
    }

    /**
     * Set the Facebook Url attribute
     *
     * @param social_facebook - Scan Facebook Url.
     */
    public void setSocial_facebook(String social_facebook) {
        if (TextUtils.isEmpty(social_facebook)) social_facebook = "";
        this.social_facebook = social_facebook;
    }

    /**
     * Get sector
     * The Exhibitor Sector.
     *
     * @return sector
     */
    public String getSector() {
        return sector;
    }

    /**
     * Set the Exhibitor Sector attribute
     *
     * @param sector - Exhibitor Sector.
     */
    public void setSector(String sector) {
        if (TextUtils.isEmpty(sector)) sector = "";
        this.sector = sector;
    }

    /**
     * Get language
     * The attendee language.
     *
     * @return language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Set the attendee language attribute
     *
     * @param language - Attendee language.
     */
    public void setLanguage(String language) {
        if (TextUtils.isEmpty(language)) language = "";
        this.language = language;
    }

    /**
     * Get entity
     * The entity mnemonic.
     *
     * @return entity
     */
    public String getEntity() {
        return entity;
    }

    /**
     * Set the entity mnemonic attribute
     *
     * @param entity - Entity mnemonic.
     */
    public void setEntity(String entity) {
        if (TextUtils.isEmpty(entity)) entity = "";
        this.entity = entity;
    }

    /**
     * Get activities
     * The activities of the attendee.
     *
     * @return activities
     */
    public String getActivities() {
        return activities;
    }

    /**
     * Set the activities attribute
     *
     * @param activities - Activities of the attendee.
     */
    public void setActivities(String activities) {
        if (TextUtils.isEmpty(activities)) activities = "";
        this.activities = activities;
    }

    /**
     * Get date_fr
     * The date of the session.
     *
     * @return date_fr
     */
    public String getDate_fr() {
        return date_fr;
    }

    /**
     * Set the date of the session attribute
     *
     * @param date_fr - Date of the session.
     */
    public void setDate_fr(String date_fr) {
        if (TextUtils.isEmpty(date_fr)) date_fr = "";
        this.date_fr = date_fr;
    }

    /**
     * Get time_fr
     * The time of the session.
     *
     * @return time_fr
     */
    public String getTime_fr() {
        return time_fr;
    }

    /**
     * Set the time of the session attribute
     *
     * @param time_fr - Time of the session.
     */
    public void setTime_fr(String time_fr) {
        if (TextUtils.isEmpty(time_fr)) time_fr = "";
        this.time_fr = time_fr;
    }

    /**
     * Get dates_event
     * The date of the event.
     *
     * @return dates_event
     */
    public String getDates_event() {
        return dates_event;
    }

    /**
     * Set the date of the event attribute
     *
     * @param dates_event the date of the event.
     */
    public void setDates_event(String dates_event) {
        if (TextUtils.isEmpty(dates_event)) dates_event = "";
        this.dates_event = dates_event;
    }

    /**
     * Get name
     * The attendee's name.
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Set the name of the attendee
     * attribute
     *
     * @param name - Attendee's Name.
     */
    public void setName(String name) {
        if (TextUtils.isEmpty(name)) name = "";
        this.name = name;
    }

    /**
     * Get VCardAddresses
     * Array of attendee's VCardAddresses.
     *
     * @return addresses
     */
    @JsonIgnore
    public List<SyncLeadsTypeData> getVCardAddresses() {
        // This returns the live list, not a copy. @JsonIgnore keeps Jackson from writing it a
        // second time under a name taken from the getter; the field already writes it as
        // "addresses".
        return addresses;
    }

    /**
     * A null item is skipped silently rather than added to the list.
     */
    public void addVCardAddress(final SyncLeadsTypeData item) {
        if (item != null) {
            addresses.add(item);
        }
    }

    // The item holds two parts separated by the 0x1e character.
    public void addVCardAddress(final String item) {
        // Null or "" is skipped. The item must contain at least one 0x1e, otherwise info[1] throws
        // ArrayIndexOutOfBoundsException. Any parts after the second are dropped. split also
        // removes trailing empty parts, so "A" + 0x1e with nothing after it also throws.
        if (!TextUtils.isEmpty(item)) {
            // The separator string holds a single control character with no regex meaning, so
            // split treats it as a literal.
            String[] info = item.split(String.valueOf((char) 0x1e));
            SyncLeadsTypeData typeData = new SyncLeadsTypeData(info[0], info[1]);
            addresses.add(typeData);
        }
    }

    /**
     * Set the VCardAddresses attribute
     *
     * @param addresses - VCardAddresses of the scan Lead
     */
    public void setVCardAddresses(final ArrayList<SyncLeadsTypeData> addresses) {
        // The given list is kept by reference, not copied. Null is replaced with an empty list so
        // the add methods can still append.
        if (addresses != null) {
            this.addresses = addresses;
        } else {
            this.addresses = new ArrayList<>();
        }
    }

    /**
     * Set the VCardAddresses attribute from entries separated by 0x1d,
     * each entry holding two parts separated by 0x1e.
     *
     * @param addresses - VCardAddresses of the scan Lead
     */
    @JsonIgnore
    public void setVCardAddresses(final String addresses) {
        // Null or "" leaves the current list untouched, which is different from the list setter
        // above, where null clears it. Any other input replaces the whole list.
        if (!TextUtils.isEmpty(addresses)) {
            this.addresses = new ArrayList<>();
            // 0x1d separates entries and 0x1e separates the two parts inside an entry. For
            // example, "H" + 0x1e + "1 rue" + 0x1d + "W" + 0x1e + "5 av" gives two entries, (H, 1
            // rue) and (W, 5 av).
            String[] onAddresses = addresses.split(String.valueOf((char) 0x1d));
            for (int i = 0; i < onAddresses.length; i++) {
                // Every entry must hold a 0x1e with something after it, or index 1 throws. A
                // failure partway through leaves this.addresses holding only the entries parsed so
                // far.
                String[] onAddresse = onAddresses[i].split(String.valueOf((char) 0x1e));
                SyncLeadsTypeData typeData = new SyncLeadsTypeData(onAddresse[0], onAddresse[1]);
                this.addresses.add(typeData);
            }
        }
    }

    /**
     * Get Tels
     * Array of attendee's Tels.
     *
     * @return tels
     */
    public List<SyncLeadsTypeData> getTels() {
        // This returns the live list, so changes made by the caller affect what gets serialized.
        return tels;
    }

    /**
     * A null item is skipped silently.
     */
    public void addTel(final SyncLeadsTypeData item) {
        if (item != null) {
            tels.add(item);
        }
    }

    /**
     * This follows the same rule as addVCardAddress(String): null or "" is skipped, and the item
     * needs a 0x1e followed by a non-empty part, or info[1] throws.
     */
    public void addTel(final String item) {
        if (!TextUtils.isEmpty(item)) {
            String[] info = item.split(String.valueOf((char) 0x1e));
            SyncLeadsTypeData typeData = new SyncLeadsTypeData(info[0], info[1]);
            tels.add(typeData);
        }
    }

    /**
     * Set the tels attribute
     *
     * @param tels - tels of the scan Lead
     */
    public void setTels(final ArrayList<SyncLeadsTypeData> tels) {
        // The given list is kept by reference. Null becomes an empty list rather than being
        // stored.
        if (tels != null) {
            this.tels = tels;
        } else {
            this.tels = new ArrayList<>();
        }
    }

    /**
     * Set the tels attribute
     *
     * @param tels - tels of the scan Lead
     */
    @JsonIgnore
    public void setTels(final String tels) {
        // Null or "" keeps the existing tels. Any other input replaces them with the entries
        // separated by 0x1d, each split into two parts at 0x1e.
        if (!TextUtils.isEmpty(tels)) {
            this.tels = new ArrayList<>();
            String[] onTels = tels.split(String.valueOf((char) 0x1d));
            for (int i = 0; i < onTels.length; i++) {
                // Each entry needs a 0x1e with text after it, or index 1 throws and leaves the
                // list only partly filled.
                String[] onTel = onTels[i].split(String.valueOf((char) 0x1e));
                SyncLeadsTypeData typeData = new SyncLeadsTypeData(onTel[0], onTel[1]);
                this.tels.add(typeData);
            }
        }
    }

    /**
     * Get Mails
     * Array of attendee's Mails.
     *
     * @return mails
     */
    public List<SyncLeadsTypeData> getMails() {
        // This returns the live list, not a copy.
        return mails;
    }

    /**
     * A null item is skipped silently.
     */
    public void addMail(final SyncLeadsTypeData item) {
        if (item != null) {
            mails.add(item);
        }
    }

    /**
     * Null or "" is skipped. The item needs a 0x1e followed by a non-empty part, or info[1]
     * throws.
     */
    public void addMail(final String item) {
        if (!TextUtils.isEmpty(item)) {
            String[] info = item.split(String.valueOf((char) 0x1e));
            SyncLeadsTypeData typeData = new SyncLeadsTypeData(info[0], info[1]);
            mails.add(typeData);
        }
    }

    /**
     * Set the mails attribute
     *
     * @param mails - Mails of the scan Lead
     */
    public void setMails(final ArrayList<SyncLeadsTypeData> mails) {
        // The given list is kept by reference. Null becomes an empty list.
        if (mails != null) {
            this.mails = mails;
        } else {
            this.mails = new ArrayList<>();
        }
    }

    /**
     * Set the mails attribute
     *
     * @param mails - Mails of the scan Lead
     */
    @JsonIgnore
    public void setMails(final String mails) {
        // Null or "" keeps the existing mails. Any other input replaces them with freshly parsed
        // entries, separated by 0x1d and split at 0x1e.
        if (!TextUtils.isEmpty(mails)) {
            this.mails = new ArrayList<>();
            String[] onMails = mails.split(String.valueOf((char) 0x1d));
            for (int i = 0; i < onMails.length; i++) {
                // Each entry needs a 0x1e with text after it, or index 1 throws and leaves the
                // list only partly filled.
                String[] onMail = onMails[i].split(String.valueOf((char) 0x1e));
                SyncLeadsTypeData typeData = new SyncLeadsTypeData(onMail[0], onMail[1]);
                this.mails.add(typeData);
            }
        }
    }
}

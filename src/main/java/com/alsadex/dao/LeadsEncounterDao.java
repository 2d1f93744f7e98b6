/*
 * Maps LeadsEncounter objects to rows of the LEADS_ENCOUNTER SQLite table through greenDAO's
 * AbstractDao, keyed by a Long id. Properties lists 72 columns by ordinal, and createTable
 * declares them in the same order. bindValues writes an entity into a statement at position
 * ordinal + 1, and readEntity reads it back from a cursor at offset + ordinal, so these four lists
 * must stay aligned. Null fields stay NULL, Booleans are stored as 0 or 1, and the scan date is
 * stored as epoch milliseconds. After an insert the row id is written back into the entity, and
 * entities this DAO attaches receive the DaoSession it was given.
 */
package com.alsadex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alsadex.models.LeadsEncounter;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LEADS_ENCOUNTER".
*/
public class LeadsEncounterDao extends AbstractDao<LeadsEncounter, Long> {

    /**
     * Matches the table name hard-coded in createTable and dropTable. greenDAO's DaoConfig reads
     * this static field to build its statements, so renaming the table means changing all three
     * together.
     */
    public static final String TABLENAME = "LEADS_ENCOUNTER";

    /**
     * Properties of entity LeadsEncounter.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Sole key property, since its fourth argument is true. It maps to column _id with ordinal
         * 0, so readKey and readEntity read it at cursor offset + 0 and bindValues binds it at
         * index 1. Its Long type lets an entity that has not been inserted yet carry null as its
         * key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The ordinals here are the contract for every other method: a property with ordinal n
         * sits at cursor column offset + n and at statement index n + 1. For example, Evt_id with
         * ordinal 1 is read at offset + 1 and bound at index 2.
         */
        public final static Property Evt_id = new Property(1, Long.class, "evt_id", false, "EVT_ID");
        /**
         * Most properties are Strings mapped to TEXT columns and pass through unconverted in both
         * directions. An empty string is therefore stored and read back as an empty string, which
         * stays distinct from NULL.
         */
        public final static Property Badge = new Property(2, String.class, "badge", false, "BADGE");
        public final static Property Lastname = new Property(3, String.class, "lastname", false, "LASTNAME");
        public final static Property Firstname = new Property(4, String.class, "firstname", false, "FIRSTNAME");
        public final static Property Function = new Property(5, String.class, "function", false, "FUNCTION");
        public final static Property Company = new Property(6, String.class, "company", false, "COMPANY");
        public final static Property Mail = new Property(7, String.class, "mail", false, "MAIL");
        public final static Property Phone = new Property(8, String.class, "phone", false, "PHONE");
        public final static Property Address = new Property(9, String.class, "address", false, "ADDRESS");
        public final static Property Site = new Property(10, String.class, "site", false, "SITE");
        public final static Property City = new Property(11, String.class, "city", false, "CITY");
        public final static Property Country = new Property(12, String.class, "country", false, "COUNTRY");
        public final static Property Phone_mobile = new Property(13, String.class, "phone_mobile", false, "PHONE_MOBILE");
        public final static Property Region = new Property(14, String.class, "region", false, "REGION");
        public final static Property Sign = new Property(15, String.class, "sign", false, "SIGN");
        public final static Property Store_code = new Property(16, String.class, "store_code", false, "STORE_CODE");
        public final static Property Rpps = new Property(17, String.class, "rpps", false, "RPPS");
        public final static Property Average_basket = new Property(18, String.class, "average_basket", false, "AVERAGE_BASKET");
        public final static Property Referenced_mark = new Property(19, String.class, "referenced_mark", false, "REFERENCED_MARK");
        public final static Property Civility = new Property(20, String.class, "civility", false, "CIVILITY");
        public final static Property Login = new Property(21, String.class, "login", false, "LOGIN");
        public final static Property Type = new Property(22, String.class, "type", false, "TYPE");
        public final static Property Room = new Property(23, String.class, "room", false, "ROOM");
        public final static Property Function_code = new Property(24, String.class, "function_code", false, "FUNCTION_CODE");
        public final static Property Entity_code = new Property(25, String.class, "entity_code", false, "ENTITY_CODE");
        /**
         * Identifiers such as guest_id and company_id are Strings in TEXT columns, not Longs. They
         * keep any leading zeros and compare as text in queries.
         */
        public final static Property Guest_id = new Property(26, String.class, "guest_id", false, "GUEST_ID");
        public final static Property Company_id = new Property(27, String.class, "company_id", false, "COMPANY_ID");
        public final static Property Exhibitor_mnemonic = new Property(28, String.class, "exhibitor_mnemonic", false, "EXHIBITOR_MNEMONIC");
        public final static Property Elected_id = new Property(29, String.class, "elected_id", false, "ELECTED_ID");
        public final static Property Identity_id = new Property(30, String.class, "identity_id", false, "IDENTITY_ID");
        public final static Property Business_name = new Property(31, String.class, "business_name", false, "BUSINESS_NAME");
        public final static Property Company1 = new Property(32, String.class, "company1", false, "COMPANY1");
        public final static Property Company2 = new Property(33, String.class, "company2", false, "COMPANY2");
        public final static Property Address1 = new Property(34, String.class, "address1", false, "ADDRESS1");
        public final static Property Address2 = new Property(35, String.class, "address2", false, "ADDRESS2");
        public final static Property Mailbox = new Property(36, String.class, "mailbox", false, "MAILBOX");
        public final static Property Postcode = new Property(37, String.class, "postcode", false, "POSTCODE");
        /**
         * Held as a String in a TEXT column, so a count is stored exactly as written and sorts as
         * text. For example, "10" comes before "9" when ordered by this column.
         */
        public final static Property Company_count = new Property(38, String.class, "company_count", false, "COMPANY_COUNT");
        public final static Property Entity_type = new Property(39, String.class, "entity_type", false, "ENTITY_TYPE");
        public final static Property Ce_secretary = new Property(40, String.class, "ce_secretary", false, "CE_SECRETARY");
        public final static Property Email_ce = new Property(41, String.class, "email_ce", false, "EMAIL_CE");
        /**
         * Vote_date, Date_fr, Time_fr, Dates_event and Export_date are Strings stored as TEXT. No
         * parsing or format check happens for them; only Scan_date goes through a Date conversion.
         */
        public final static Property Vote_date = new Property(42, String.class, "vote_date", false, "VOTE_DATE");
        public final static Property Elected_email = new Property(43, String.class, "elected_email", false, "ELECTED_EMAIL");
        public final static Property Phone_fax = new Property(44, String.class, "phone_fax", false, "PHONE_FAX");
        public final static Property Phone_ce = new Property(45, String.class, "phone_ce", false, "PHONE_CE");
        public final static Property Fax_ce = new Property(46, String.class, "fax_ce", false, "FAX_CE");
        public final static Property Guest = new Property(47, String.class, "guest", false, "GUEST");
        public final static Property Website = new Property(48, String.class, "website", false, "WEBSITE");
        public final static Property Social_twitter = new Property(49, String.class, "social_twitter", false, "SOCIAL_TWITTER");
        public final static Property Social_linkedin = new Property(50, String.class, "social_linkedin", false, "SOCIAL_LINKEDIN");
        public final static Property Sector = new Property(51, String.class, "sector", false, "SECTOR");
        public final static Property Language = new Property(52, String.class, "language", false, "LANGUAGE");
        public final static Property Entity_name = new Property(53, String.class, "entity_name", false, "ENTITY_NAME");
        public final static Property Activities = new Property(54, String.class, "activities", false, "ACTIVITIES");
        public final static Property Date_fr = new Property(55, String.class, "date_fr", false, "DATE_FR");
        public final static Property Time_fr = new Property(56, String.class, "time_fr", false, "TIME_FR");
        public final static Property Dates_event = new Property(57, String.class, "dates_event", false, "DATES_EVENT");
        /**
         * The only Date property. bindValues stores it as epoch milliseconds in the INTEGER column
         * SCAN_DATE, and readEntity rebuilds a Date from that number.
         */
        public final static Property Scan_date = new Property(58, java.util.Date.class, "scan_date", false, "SCAN_DATE");
        public final static Property Export_date = new Property(59, String.class, "export_date", false, "EXPORT_DATE");
        /**
         * The Boolean properties IsExport, IsDeleted, MyCarte and IsSynchronized live in INTEGER
         * columns as 1 or 0. A null Boolean is kept as NULL, so true, false and null all survive a
         * round trip.
         */
        public final static Property IsExport = new Property(60, Boolean.class, "isExport", false, "IS_EXPORT");
        public final static Property Comment1 = new Property(61, String.class, "comment1", false, "COMMENT1");
        public final static Property Comment2 = new Property(62, String.class, "comment2", false, "COMMENT2");
        public final static Property Comment3 = new Property(63, String.class, "comment3", false, "COMMENT3");
        public final static Property Comment4 = new Property(64, String.class, "comment4", false, "COMMENT4");
        public final static Property Comment5 = new Property(65, String.class, "comment5", false, "COMMENT5");
        public final static Property IsDeleted = new Property(66, Boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property UpdateHash = new Property(67, String.class, "updateHash", false, "UPDATE_HASH");
        public final static Property MyCarte = new Property(68, Boolean.class, "myCarte", false, "MY_CARTE");
        public final static Property Social_facebook = new Property(69, String.class, "social_facebook", false, "SOCIAL_FACEBOOK");
        public final static Property QualifiersId = new Property(70, String.class, "qualifiersId", false, "QUALIFIERS_ID");
        /**
         * Last property, ordinal 71, making 72 columns in total. A new property would take ordinal
         * 72 and bind index 73, with its column appended at the end of createTable and matching
         * lines added to bindValues and readEntity.
         */
        public final static Property IsSynchronized = new Property(71, Boolean.class, "isSynchronized", false, "IS_SYNCHRONIZED");
    };

    /**
     * Set only by the two-argument constructor and handed to entities in attachEntity; with the
     * one-argument constructor it stays null. The Jackson annotation makes Jackson skip this field
     * when serializing or deserializing.
     */
    @JsonIgnore
    private DaoSession daoSession;

    /**
     * Leaves daoSession null, so entities attached through this DAO receive a null session.
     */
    public LeadsEncounterDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session to the base class and also keeps its own reference, because attachEntity
     * reads this field to give entities their session.
     */
    public LeadsEncounterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table already exists. With false, a second call fails with an SQLite error
        // because the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Properties ordinals, because readEntity reads by position.
        // _id is declared INTEGER PRIMARY KEY, which in SQLite makes it the rowid alias, so
        // inserting with _id left NULL makes SQLite pick a new id. No column has NOT NULL, so
        // every null field of an entity can be stored.
        db.execSQL("CREATE TABLE " + constraint + "'LEADS_ENCOUNTER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'EVT_ID' INTEGER," + // 1: evt_id
                "'BADGE' TEXT," + // 2: badge
                "'LASTNAME' TEXT," + // 3: lastname
                "'FIRSTNAME' TEXT," + // 4: firstname
                "'FUNCTION' TEXT," + // 5: function
                "'COMPANY' TEXT," + // 6: company
                "'MAIL' TEXT," + // 7: mail
                "'PHONE' TEXT," + // 8: phone
                "'ADDRESS' TEXT," + // 9: address
                "'SITE' TEXT," + // 10: site
                "'CITY' TEXT," + // 11: city
                "'COUNTRY' TEXT," + // 12: country
                "'PHONE_MOBILE' TEXT," + // 13: phone_mobile
                "'REGION' TEXT," + // 14: region
                "'SIGN' TEXT," + // 15: sign
                "'STORE_CODE' TEXT," + // 16: store_code
                "'RPPS' TEXT," + // 17: rpps
                "'AVERAGE_BASKET' TEXT," + // 18: average_basket
                "'REFERENCED_MARK' TEXT," + // 19: referenced_mark
                "'CIVILITY' TEXT," + // 20: civility
                "'LOGIN' TEXT," + // 21: login
                "'TYPE' TEXT," + // 22: type
                "'ROOM' TEXT," + // 23: room
                "'FUNCTION_CODE' TEXT," + // 24: function_code
                "'ENTITY_CODE' TEXT," + // 25: entity_code
                "'GUEST_ID' TEXT," + // 26: guest_id
                "'COMPANY_ID' TEXT," + // 27: company_id
                "'EXHIBITOR_MNEMONIC' TEXT," + // 28: exhibitor_mnemonic
                "'ELECTED_ID' TEXT," + // 29: elected_id
                "'IDENTITY_ID' TEXT," + // 30: identity_id
                "'BUSINESS_NAME' TEXT," + // 31: business_name
                "'COMPANY1' TEXT," + // 32: company1
                "'COMPANY2' TEXT," + // 33: company2
                "'ADDRESS1' TEXT," + // 34: address1
                "'ADDRESS2' TEXT," + // 35: address2
                "'MAILBOX' TEXT," + // 36: mailbox
                "'POSTCODE' TEXT," + // 37: postcode
                "'COMPANY_COUNT' TEXT," + // 38: company_count
                "'ENTITY_TYPE' TEXT," + // 39: entity_type
                "'CE_SECRETARY' TEXT," + // 40: ce_secretary
                "'EMAIL_CE' TEXT," + // 41: email_ce
                "'VOTE_DATE' TEXT," + // 42: vote_date
                "'ELECTED_EMAIL' TEXT," + // 43: elected_email
                "'PHONE_FAX' TEXT," + // 44: phone_fax
                "'PHONE_CE' TEXT," + // 45: phone_ce
                "'FAX_CE' TEXT," + // 46: fax_ce
                "'GUEST' TEXT," + // 47: guest
                "'WEBSITE' TEXT," + // 48: website
                "'SOCIAL_TWITTER' TEXT," + // 49: social_twitter
                "'SOCIAL_LINKEDIN' TEXT," + // 50: social_linkedin
                "'SECTOR' TEXT," + // 51: sector
                "'LANGUAGE' TEXT," + // 52: language
                "'ENTITY_NAME' TEXT," + // 53: entity_name
                "'ACTIVITIES' TEXT," + // 54: activities
                "'DATE_FR' TEXT," + // 55: date_fr
                "'TIME_FR' TEXT," + // 56: time_fr
                "'DATES_EVENT' TEXT," + // 57: dates_event
                "'SCAN_DATE' INTEGER," + // 58: scan_date
                "'EXPORT_DATE' TEXT," + // 59: export_date
                "'IS_EXPORT' INTEGER," + // 60: isExport
                "'COMMENT1' TEXT," + // 61: comment1
                "'COMMENT2' TEXT," + // 62: comment2
                "'COMMENT3' TEXT," + // 63: comment3
                "'COMMENT4' TEXT," + // 64: comment4
                "'COMMENT5' TEXT," + // 65: comment5
                "'IS_DELETED' INTEGER," + // 66: isDeleted
                "'UPDATE_HASH' TEXT," + // 67: updateHash
                "'MY_CARTE' INTEGER," + // 68: myCarte
                "'SOCIAL_FACEBOOK' TEXT," + // 69: social_facebook
                "'QUALIFIERS_ID' TEXT," + // 70: qualifiersId
                "'IS_SYNCHRONIZED' INTEGER);"); // 71: isSynchronized
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true a missing table is ignored; with false, execSQL throws when the table
        // is absent. Either way all stored rows are lost, and createTable must run again before
        // this DAO is used.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LEADS_ENCOUNTER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LeadsEncounter entity) {
        // The compiled statement is reused for successive entities, and the code below skips null
        // fields. Without clearing, a null field would keep the value bound for the previous
        // entity instead of becoming NULL.
        stmt.clearBindings();
        // Runs before any getter is read, so any change the entity makes to itself in this hook is
        // what gets written.
        entity.onBeforeSave();
 
        // A null id is left unbound, which SQLite treats as NULL. For an insert, that lets the _id
        // rowid alias take a generated value, which updateKeyAfterInsert then copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // evt_id is a Long bound with bindLong, matching the INTEGER column EVT_ID, while the
        // String fields below use bindString.
        Long evt_id = entity.getEvt_id();
        if (evt_id != null) {
            stmt.bindLong(2, evt_id);
        }
 
        // Each field from here on follows the same pattern: read the getter, then bind only when
        // the value is non-null, at index ordinal + 1. For example, badge has ordinal 2 and binds
        // at 3; anything skipped stays NULL after clearBindings.
        String badge = entity.getBadge();
        if (badge != null) {
            stmt.bindString(3, badge);
        }
 
        String lastname = entity.getLastname();
        if (lastname != null) {
            stmt.bindString(4, lastname);
        }
 
        String firstname = entity.getFirstname();
        if (firstname != null) {
            stmt.bindString(5, firstname);
        }
 
        String function = entity.getFunction();
        if (function != null) {
            stmt.bindString(6, function);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(7, company);
        }
 
        String mail = entity.getMail();
        if (mail != null) {
            stmt.bindString(8, mail);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(9, phone);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(10, address);
        }
 
        String site = entity.getSite();
        if (site != null) {
            stmt.bindString(11, site);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(12, city);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(13, country);
        }
 
        String phone_mobile = entity.getPhone_mobile();
        if (phone_mobile != null) {
            stmt.bindString(14, phone_mobile);
        }
 
        String region = entity.getRegion();
        if (region != null) {
            stmt.bindString(15, region);
        }
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(16, sign);
        }
 
        String store_code = entity.getStore_code();
        if (store_code != null) {
            stmt.bindString(17, store_code);
        }
 
        // Indexes climb by one in property order, so inserting a field in the middle would shift
        // every index after it. Here rpps, ordinal 17, binds at 18.
        String rpps = entity.getRpps();
        if (rpps != null) {
            stmt.bindString(18, rpps);
        }
 
        String average_basket = entity.getAverage_basket();
        if (average_basket != null) {
            stmt.bindString(19, average_basket);
        }
 
        String referenced_mark = entity.getReferenced_mark();
        if (referenced_mark != null) {
            stmt.bindString(20, referenced_mark);
        }
 
        String civility = entity.getCivility();
        if (civility != null) {
            stmt.bindString(21, civility);
        }
 
        String login = entity.getLogin();
        if (login != null) {
            stmt.bindString(22, login);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(23, type);
        }
 
        String room = entity.getRoom();
        if (room != null) {
            stmt.bindString(24, room);
        }
 
        String function_code = entity.getFunction_code();
        if (function_code != null) {
            stmt.bindString(25, function_code);
        }
 
        String entity_code = entity.getEntity_code();
        if (entity_code != null) {
            stmt.bindString(26, entity_code);
        }
 
        String guest_id = entity.getGuest_id();
        if (guest_id != null) {
            stmt.bindString(27, guest_id);
        }
 
        String company_id = entity.getCompany_id();
        if (company_id != null) {
            stmt.bindString(28, company_id);
        }
 
        String exhibitor_mnemonic = entity.getExhibitor_mnemonic();
        if (exhibitor_mnemonic != null) {
            stmt.bindString(29, exhibitor_mnemonic);
        }
 
        String elected_id = entity.getElected_id();
        if (elected_id != null) {
            stmt.bindString(30, elected_id);
        }
 
        String identity_id = entity.getIdentity_id();
        if (identity_id != null) {
            stmt.bindString(31, identity_id);
        }
 
        String business_name = entity.getBusiness_name();
        if (business_name != null) {
            stmt.bindString(32, business_name);
        }
 
        String company1 = entity.getCompany1();
        if (company1 != null) {
            stmt.bindString(33, company1);
        }
 
        String company2 = entity.getCompany2();
        if (company2 != null) {
            stmt.bindString(34, company2);
        }
 
        String address1 = entity.getAddress1();
        if (address1 != null) {
            stmt.bindString(35, address1);
        }
 
        String address2 = entity.getAddress2();
        if (address2 != null) {
            stmt.bindString(36, address2);
        }
 
        String mailbox = entity.getMailbox();
        if (mailbox != null) {
            stmt.bindString(37, mailbox);
        }
 
        String postcode = entity.getPostcode();
        if (postcode != null) {
            stmt.bindString(38, postcode);
        }
 
        String company_count = entity.getCompany_count();
        if (company_count != null) {
            stmt.bindString(39, company_count);
        }
 
        String entity_type = entity.getEntity_type();
        if (entity_type != null) {
            stmt.bindString(40, entity_type);
        }
 
        String ce_secretary = entity.getCe_secretary();
        if (ce_secretary != null) {
            stmt.bindString(41, ce_secretary);
        }
 
        String email_ce = entity.getEmail_ce();
        if (email_ce != null) {
            stmt.bindString(42, email_ce);
        }
 
        String vote_date = entity.getVote_date();
        if (vote_date != null) {
            stmt.bindString(43, vote_date);
        }
 
        String elected_email = entity.getElected_email();
        if (elected_email != null) {
            stmt.bindString(44, elected_email);
        }
 
        String phone_fax = entity.getPhone_fax();
        if (phone_fax != null) {
            stmt.bindString(45, phone_fax);
        }
 
        String phone_ce = entity.getPhone_ce();
        if (phone_ce != null) {
            stmt.bindString(46, phone_ce);
        }
 
        String fax_ce = entity.getFax_ce();
        if (fax_ce != null) {
            stmt.bindString(47, fax_ce);
        }
 
        String guest = entity.getGuest();
        if (guest != null) {
            stmt.bindString(48, guest);
        }
 
        String website = entity.getWebsite();
        if (website != null) {
            stmt.bindString(49, website);
        }
 
        String social_twitter = entity.getSocial_twitter();
        if (social_twitter != null) {
            stmt.bindString(50, social_twitter);
        }
 
        String social_linkedin = entity.getSocial_linkedin();
        if (social_linkedin != null) {
            stmt.bindString(51, social_linkedin);
        }
 
        String sector = entity.getSector();
        if (sector != null) {
            stmt.bindString(52, sector);
        }
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(53, language);
        }
 
        String entity_name = entity.getEntity_name();
        if (entity_name != null) {
            stmt.bindString(54, entity_name);
        }
 
        String activities = entity.getActivities();
        if (activities != null) {
            stmt.bindString(55, activities);
        }
 
        String date_fr = entity.getDate_fr();
        if (date_fr != null) {
            stmt.bindString(56, date_fr);
        }
 
        String time_fr = entity.getTime_fr();
        if (time_fr != null) {
            stmt.bindString(57, time_fr);
        }
 
        String dates_event = entity.getDates_event();
        if (dates_event != null) {
            stmt.bindString(58, dates_event);
        }
 
        // The Date is stored as its millisecond count since the epoch via getTime(). For example,
        // a Date whose getTime() is 1500 stores 1500 at index 59, and readEntity turns it back
        // into new Date(1500).
        java.util.Date scan_date = entity.getScan_date();
        if (scan_date != null) {
            stmt.bindLong(59, scan_date.getTime());
        }
 
        String export_date = entity.getExport_date();
        if (export_date != null) {
            stmt.bindString(60, export_date);
        }
 
        // true binds 1L and false binds 0L at index 61. A null Boolean stays NULL, which
        // readEntity turns back into null rather than false.
        Boolean isExport = entity.getIsExport();
        if (isExport != null) {
            stmt.bindLong(61, isExport ? 1L: 0L);
        }
 
        // The five comment fields are bound independently, so any subset of them may be NULL in a
        // stored row.
        String comment1 = entity.getComment1();
        if (comment1 != null) {
            stmt.bindString(62, comment1);
        }
 
        String comment2 = entity.getComment2();
        if (comment2 != null) {
            stmt.bindString(63, comment2);
        }
 
        String comment3 = entity.getComment3();
        if (comment3 != null) {
            stmt.bindString(64, comment3);
        }
 
        String comment4 = entity.getComment4();
        if (comment4 != null) {
            stmt.bindString(65, comment4);
        }
 
        String comment5 = entity.getComment5();
        if (comment5 != null) {
            stmt.bindString(66, comment5);
        }
 
        // Stored as 1 or 0 like isExport. Nothing in this class filters rows on this column, so it
        // only affects results where a query checks it explicitly.
        Boolean isDeleted = entity.getIsDeleted();
        if (isDeleted != null) {
            stmt.bindLong(67, isDeleted ? 1L: 0L);
        }
 
        String updateHash = entity.getUpdateHash();
        if (updateHash != null) {
            stmt.bindString(68, updateHash);
        }
 
        Boolean myCarte = entity.getMyCarte();
        if (myCarte != null) {
            stmt.bindLong(69, myCarte ? 1L: 0L);
        }
 
        String social_facebook = entity.getSocial_facebook();
        if (social_facebook != null) {
            stmt.bindString(70, social_facebook);
        }
 
        String qualifiersId = entity.getQualifiersId();
        if (qualifiersId != null) {
            stmt.bindString(71, qualifiersId);
        }
 
        // Last binding, index 72, matching the 72nd column IS_SYNCHRONIZED. The highest bind index
        // must equal the number of columns declared in createTable.
        Boolean isSynchronized = entity.getIsSynchronized();
        if (isSynchronized != null) {
            stmt.bindLong(72, isSynchronized ? 1L: 0L);
        }
    }

    /**
     * The base class calls this for entities it loads or inserts. It runs the base behaviour
     * first, then gives the entity this DAO's session, which is null when the one-argument
     * constructor was used.
     */
    @Override
    protected void attachEntity(LeadsEncounter entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from column offset + 0, returning null for a NULL _id rather than whatever
        // getLong returns for NULL. The offset lets the same code read this entity when its
        // columns start further along a cursor row; with offset 10, _id comes from column 10.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LeadsEncounter readEntity(Cursor cursor, int offset) {
        // Creates a fresh entity and fills it through the three-argument overload, so both read
        // paths share one column mapping.
        LeadsEncounter entity = new LeadsEncounter();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LeadsEncounter entity, int offset) {
        // Each setter reads column offset + ordinal and checks isNull first, so a NULL column
        // becomes null instead of a default value. With offset 0, lastname comes from column 3 and
        // isSynchronized from column 71.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEvt_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBadge(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFirstname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFunction(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCompany(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPhone(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAddress(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSite(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCity(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCountry(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPhone_mobile(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRegion(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSign(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setStore_code(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setRpps(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setAverage_basket(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setReferenced_mark(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setCivility(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setLogin(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setType(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setRoom(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setFunction_code(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setEntity_code(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setGuest_id(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setCompany_id(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setExhibitor_mnemonic(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setElected_id(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setIdentity_id(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setBusiness_name(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setCompany1(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setCompany2(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setAddress1(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setAddress2(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setMailbox(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setPostcode(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setCompany_count(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setEntity_type(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setCe_secretary(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setEmail_ce(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setVote_date(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setElected_email(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setPhone_fax(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        entity.setPhone_ce(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
        entity.setFax_ce(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
        entity.setGuest(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        entity.setWebsite(cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48));
        entity.setSocial_twitter(cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49));
        entity.setSocial_linkedin(cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50));
        entity.setSector(cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51));
        entity.setLanguage(cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52));
        entity.setEntity_name(cursor.isNull(offset + 53) ? null : cursor.getString(offset + 53));
        entity.setActivities(cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54));
        entity.setDate_fr(cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55));
        entity.setTime_fr(cursor.isNull(offset + 56) ? null : cursor.getString(offset + 56));
        entity.setDates_event(cursor.isNull(offset + 57) ? null : cursor.getString(offset + 57));
        // SCAN_DATE holds the epoch milliseconds written by bindValues, so the Date is rebuilt
        // directly from that long.
        entity.setScan_date(cursor.isNull(offset + 58) ? null : new java.util.Date(cursor.getLong(offset + 58)));
        entity.setExport_date(cursor.isNull(offset + 59) ? null : cursor.getString(offset + 59));
        // getShort(...) != 0 makes any nonzero value true: a 1 written by bindValues and a 2
        // written by other SQL both read as true. A 0 reads as false and NULL reads as null.
        entity.setIsExport(cursor.isNull(offset + 60) ? null : cursor.getShort(offset + 60) != 0);
        entity.setComment1(cursor.isNull(offset + 61) ? null : cursor.getString(offset + 61));
        entity.setComment2(cursor.isNull(offset + 62) ? null : cursor.getString(offset + 62));
        entity.setComment3(cursor.isNull(offset + 63) ? null : cursor.getString(offset + 63));
        entity.setComment4(cursor.isNull(offset + 64) ? null : cursor.getString(offset + 64));
        entity.setComment5(cursor.isNull(offset + 65) ? null : cursor.getString(offset + 65));
        entity.setIsDeleted(cursor.isNull(offset + 66) ? null : cursor.getShort(offset + 66) != 0);
        entity.setUpdateHash(cursor.isNull(offset + 67) ? null : cursor.getString(offset + 67));
        entity.setMyCarte(cursor.isNull(offset + 68) ? null : cursor.getShort(offset + 68) != 0);
        entity.setSocial_facebook(cursor.isNull(offset + 69) ? null : cursor.getString(offset + 69));
        entity.setQualifiersId(cursor.isNull(offset + 70) ? null : cursor.getString(offset + 70));
        // Last column read, at offset + 71. readEntity consumes 72 consecutive columns starting at
        // offset, matching the 72 columns createTable declares.
        entity.setIsSynchronized(cursor.isNull(offset + 71) ? null : cursor.getShort(offset + 71) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LeadsEncounter entity, long rowId) {
        // rowId is the id SQLite gave the new row, and because _id is the rowid alias it equals
        // the stored _id. For example, an insert that lands in row 42 sets the entity's id to 42,
        // so later updates and deletes of that entity target that row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(LeadsEncounter entity) {
        // Returns null both for a null entity and for an entity whose id is still null because it
        // has not been inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao it may modify entities after an insert. That is what
        // lets updateKeyAfterInsert write the new id into the entity and lets the entity be
        // attached.
        return true;
    }

}

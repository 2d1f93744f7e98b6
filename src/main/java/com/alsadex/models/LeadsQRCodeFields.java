/*
 * Concrete entity class for a LeadsQRCode field definition: all state and behaviour come from
 * LeadsQRCodeFieldsBase, and this class adds public string constants named as field types plus
 * constructors that forward to the base. The base's delete, update and refresh cast this to this
 * class, and updateNotNull accepts only this class, so instances handed to the DAO must be of this
 * type.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LeadsQRCodeFields extends LeadsQRCodeFieldsBase {

	/**
	 * These are compile-time constants, so Java copies each value into every class that reads it;
	 * changing a value means recompiling those classes as well.
	 */
	public static final String LEADS_QRCODE_FIELD_TYPE_CIVILITY = "civility";

	/**
	 * Values are lowercase with underscores, and String.equals is case-sensitive, so a type of
	 * Lastname would not equal lastname.
	 */
	public static final String LEADS_QRCODE_FIELD_TYPE_LASTNAME = "lastname";
	public static final String LEADS_QRCODE_FIELD_TYPE_FIRSTNAME = "firstname";
	public static final String LEADS_QRCODE_FIELD_TYPE_BUSINESS_NAME = "business_name";
	public static final String LEADS_QRCODE_FIELD_TYPE_ADDRESS = "address";
	/**
	 * address1 and address2 are values distinct from address, so code testing one of them does not
	 * match the others.
	 */
	public static final String LEADS_QRCODE_FIELD_TYPE_ADDRESS1 = "address1";
	public static final String LEADS_QRCODE_FIELD_TYPE_ADDRESS2 = "address2";
	public static final String LEADS_QRCODE_FIELD_TYPE_FUNCTION = "function";
	public static final String LEADS_QRCODE_FIELD_TYPE_FUNCTION_CODE = "function_code";
	public static final String LEADS_QRCODE_FIELD_TYPE_COMPANY = "company";
	/**
	 * company1 and company2 likewise stand apart from company and company_id.
	 */
	public static final String LEADS_QRCODE_FIELD_TYPE_COMPANY1 = "company1";
	public static final String LEADS_QRCODE_FIELD_TYPE_COMPANY2 = "company2";
	public static final String LEADS_QRCODE_FIELD_TYPE_ENTITY = "entity";
	public static final String LEADS_QRCODE_FIELD_TYPE_ENTITY_TYPE = "entity_type";
	public static final String LEADS_QRCODE_FIELD_TYPE_EXHIBITOR_MNEMONIC = "exhibitor_mnemonic";
	public static final String LEADS_QRCODE_FIELD_TYPE_STORE_CODE = "store_code";
	public static final String LEADS_QRCODE_FIELD_TYPE_AVERAGE_BASKET = "average_basket";
	public static final String LEADS_QRCODE_FIELD_TYPE_BADGE = "badge";
	public static final String LEADS_QRCODE_FIELD_TYPE_REFERENCED_MARK = "referenced_mark";
	public static final String LEADS_QRCODE_FIELD_TYPE_MAILBOX = "mailbox";
	public static final String LEADS_QRCODE_FIELD_TYPE_CITY = "city";
	public static final String LEADS_QRCODE_FIELD_TYPE_POSTCODE = "postcode";
	public static final String LEADS_QRCODE_FIELD_TYPE_COUNTRY = "country";
	public static final String LEADS_QRCODE_FIELD_TYPE_PHONE = "phone";
	public static final String LEADS_QRCODE_FIELD_TYPE_PHONE_MOBILE = "phone_mobile";
	public static final String LEADS_QRCODE_FIELD_TYPE_PHONE_FAX = "phone_fax";
	public static final String LEADS_QRCODE_FIELD_TYPE_EMAIL = "email";
	public static final String LEADS_QRCODE_FIELD_TYPE_WEBSITE = "website";
	public static final String LEADS_QRCODE_FIELD_TYPE_SOCIAL_LINKEDIN = "social_linkedin";
	public static final String LEADS_QRCODE_FIELD_TYPE_SOCIAL_TWITTER = "social_twitter";
	public static final String LEADS_QRCODE_FIELD_TYPE_SOCIAL_FACEBOOK = "social_facebook";
	public static final String LEADS_QRCODE_FIELD_TYPE_ACTIVITIES= "activities";
	/**
	 * The _ce values are separate strings from email, phone and phone_fax, and each needs its own
	 * check.
	 */
	public static final String LEADS_QRCODE_FIELD_TYPE_EMAIL_CE = "email_ce";
	public static final String LEADS_QRCODE_FIELD_TYPE_PHONE_CE = "phone_ce";
	public static final String LEADS_QRCODE_FIELD_TYPE_FAX_CE = "fax_ce";
	/**
	 * date_fr, time_fr, dates_event, date_scan and vote_date are all distinct strings, with
	 * nothing shared between them.
	 */
	public static final String LEADS_QRCODE_FIELD_TYPE_DATE_FR = "date_fr";
	public static final String LEADS_QRCODE_FIELD_TYPE_SIGN = "sign";
	public static final String LEADS_QRCODE_FIELD_TYPE_GUEST = "guest";
	public static final String LEADS_QRCODE_FIELD_TYPE_DATES_EVENT = "dates_event";
	public static final String LEADS_QRCODE_FIELD_TYPE_TIME_FR = "time_fr";
	public static final String LEADS_QRCODE_FIELD_TYPE_REGION = "region";
	public static final String LEADS_QRCODE_FIELD_TYPE_IDENTITY_ID = "identity_id";
	public static final String LEADS_QRCODE_FIELD_TYPE_LOGIN = "login";
	public static final String LEADS_QRCODE_FIELD_TYPE_COMPANY_ID = "company_id";
	public static final String LEADS_QRCODE_FIELD_TYPE_CE_SECRETARY = "ce_secretary";
	public static final String LEADS_QRCODE_FIELD_TYPE_GUEST_ID = "guest_id";
	public static final String LEADS_QRCODE_FIELD_TYPE_TYPE = "type";
	public static final String LEADS_QRCODE_FIELD_TYPE_SECTION = "section";
	public static final String LEADS_QRCODE_FIELD_TYPE_SECTOR = "sector";
	public static final String LEADS_QRCODE_FIELD_TYPE_LANGUAGE = "language";
	public static final String LEADS_QRCODE_FIELD_TYPE_COMPANY_COUNT = "company_count";
	public static final String LEADS_QRCODE_FIELD_TYPE_DATE_SCAN = "date_scan";
	public static final String LEADS_QRCODE_FIELD_TYPE_RPPS = "rpps";
	public static final String LEADS_QRCODE_FIELD_TYPE_ELECTED_ID = "elected_id";
	public static final String LEADS_QRCODE_FIELD_TYPE_ELECTED_EMAIL = "elected_email";
	public static final String LEADS_QRCODE_FIELD_TYPE_VOTE_DATE = "vote_date";
	public static final String LEADS_QRCODE_FIELD_TYPE_ROOM = "room";
	/**
	 * This constant holds entity_code, a value separate from entity and entity_type, and callers
	 * must reference it under exactly this name.
	 */
	public static final String LEADS_QRCODE_FIELD_TYPE_ENTITIY_CODE = "entity_code";
	

	public LeadsQRCodeFields() {
	}

	public LeadsQRCodeFields(Long id) {
		super(id);
	}

	/**
	 * Arguments go to the base in the same order. isInQrcode, isEditable, isDisplayed and
	 * isExported are all Boolean, and orderExport, orderDisplay and index are all Integer, so
	 * swapping two of them still compiles and silently stores values in the wrong fields.
	 */
	public LeadsQRCodeFields(Long id, Long idLeadsQRCode, String type, String label, Boolean isInQrcode,
			Boolean isEditable, Boolean isDisplayed, Boolean isExported, Integer orderExport, Integer orderDisplay, Integer index, String list_id) {
		super(id, idLeadsQRCode, type, label, isInQrcode, isEditable, isDisplayed, isExported, orderExport, orderDisplay, index,list_id);
	}

}

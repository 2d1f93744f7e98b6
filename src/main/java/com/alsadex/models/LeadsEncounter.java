/*
 * Models one scanned lead as an Android Parcelable entity on top of LeadsEncounterBase. It is
 * filled either from a zxing address-book result or from a delimited QR-code string whose
 * positions map to field types through LeadsQRCodeFields rows. setData and getData translate those
 * field-type keys to the entity's setters and getters, and getData also swaps list keys for list
 * element values. For export, generateCSVHeader and generateCSVString must walk the same columns
 * in the same order: either a fixed contact layout in the vCard case, or the QR-code field
 * configuration sorted by export order, then optional date and comment columns and a final
 * qualifiers column. Database access goes through the session of the event currently selected in
 * Application.
 */
package com.alsadex.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LeadsQRCodeFieldsDao;
import com.alsadex.dao.ListItemDao;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.ListSeparator;
import com.alsadex.utils.CollectionUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Jackson skips unknown JSON properties instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class LeadsEncounter extends LeadsEncounterBase {
	public LeadsEncounter() {
		super();
	}
	
	public LeadsEncounter(final Long id) {
		super(id);
	}

	/**
	 * Passes every column straight to the base constructor in the same order. Almost all
	 * parameters are Strings, so a swapped argument still compiles; keep this list aligned with
	 * the base class.
	 */
	public LeadsEncounter(final Long id, final Long evt_id, final String badge,
						  final String lastname, final String firstname, final String function,
						  final String company, final String mail, final String phone, final String address,
						  final String site, final String city, final String country, final String phone_mobile,
						  final String region, final String sign, final String store_code, final String rpps,
						  final String average_basket, final String referenced_mark, final String civility,
						  final String login, final String type, final String room, final String function_code,
						  final String entity_code, final String guest_id, final String company_id,
						  final String exhibitor_mnemonic, final String elected_id, final String identity_id,
						  final String business_name, final String company1, final String company2,
						  final String address1, final String address2, final String mailbox, final String postcode,
						  final String company_count, final String entity_type, final String ce_secretary,
						  final String email_ce, final String vote_date, final String elected_email,
						  final String phone_fax, final String phone_ce, final String fax_ce, final String guest,
						  final String website, final String social_twitter, final String social_linkedin,
						  final String sector, final String language, final String entity, final String activities,
						  final String date_fr, final String time_fr, final String dates_event,
						  final java.util.Date scan_date, final String export_date, final Boolean isExport,
						  final String comment1, final String comment2, final String comment3, final String comment4, final String comment5,
						  final Boolean isDeleted, final String updateHash, final Boolean myCarte) {
		super(id, evt_id, badge,
				lastname, firstname,
				function, company, mail, phone, address, site,
				city, country, phone_mobile, region, sign, store_code, rpps,
				average_basket, referenced_mark, civility, login, type, room, function_code,
				entity_code, guest_id, company_id, exhibitor_mnemonic, elected_id, identity_id,
				business_name, company1, company2, address1, address2, mailbox, postcode,
				company_count, entity_type, ce_secretary, email_ce, vote_date, elected_email,
				phone_fax, phone_ce, fax_ce, guest, website, social_twitter, social_linkedin,
				sector, language, entity, activities,
				date_fr, time_fr, dates_event,
				scan_date, export_date, isExport,
				comment1, comment2, comment3, comment4, comment5,
				isDeleted, updateHash, myCarte);
	}

	/**
	 * Builds a lead from a zxing address-book result. It ties the lead to the event selected at
	 * scan time, stamps the device time and marks it not deleted, then copies names, title,
	 * organization, the multi-valued addresses, e-mails and phones, and the first URL.
	 */
	public LeadsEncounter(final AddressBookParsedResult parsedResult) {
		this.setEvt_id(Application.getInstance().getCurrentEventId());
		this.setScan_date(new Date());
		this.setIsDeleted(false);

		final String[] names = parsedResult.getNames();

		// The second name entry becomes the last name, and every other entry is joined with spaces
		// into the first name. For names {"X", "Y", "Z"} this gives firstname "X Z" and lastname
		// "Y"; a single entry {"X"} leaves lastname null.
		if (names != null) {
			String lastName = null;
			if (names.length > 1) {
				lastName = names[1];
			}

			StringBuilder sb = new StringBuilder();

			int i = 0;
			for (String s : names) {
				if (i != 1) {
					sb.append(s).append(' ');
				}
				i++;
			}

			this.setFirstname(sb.toString().trim());
			this.setLastname(lastName);
		}
		this.setFunction(parsedResult.getTitle());
		this.setCompany(parsedResult.getOrg());

		final String[] addresses = parsedResult.getAddresses();
		if (!CollectionUtils.isEmpty(addresses)) {
			// Construction de l'adresse
			final String[] addressTypes = parsedResult.getAddressTypes();
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < addresses.length; ++i) {
				list.add(((addressTypes != null && addressTypes[i] != null) ? addressTypes[i] : "") + '\u001e' + addresses[i]);
			}
			this.setAddress(CollectionUtils.join(Character.toString('\u001d'), list));
		}

		final String[] emails = parsedResult.getEmails();
		if (!CollectionUtils.isEmpty(emails)) {
			// Construction des e-mails
			final String[] emailsTypes = parsedResult.getEmailTypes();
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < emails.length; ++i) {
				list.add(((emailsTypes != null && emailsTypes[i] != null) ? emailsTypes[i] : "") + '\u001e' + emails[i]);
			}
			this.setMail(CollectionUtils.join(Character.toString('\u001d'), list));
		}

		final String[] phoneNumbers = parsedResult.getPhoneNumbers();
		// Phones use the same encoding as addresses and e-mails; toString and getIterablePhones
		// return this encoded string as it is.
		if (!CollectionUtils.isEmpty(phoneNumbers)) {
			// Construction des numéros de téléphone
			final String[] phoneNumbersTypes = parsedResult.getPhoneTypes();
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < phoneNumbers.length; ++i) {
				list.add(((phoneNumbersTypes != null && phoneNumbersTypes[i] != null) ? phoneNumbersTypes[i] : "") + '\u001e' + phoneNumbers[i]);
			}
			this.setPhone(CollectionUtils.join(Character.toString('\u001d'), list));
		}

		//Boolean myCarte; Indicateur pour spécifier qu'il s'agit de la carte de l'utilisateur
		this.setMyCarte(false);

		// seul le premier site est conservé
		final String[] urls = parsedResult.getURLs();
		// When several URLs are present, only the first becomes the site; the rest are dropped.
		if (!CollectionUtils.isEmpty(urls)) {
			this.setSite(urls[0]);
		}
	}

	/**
	 * Splits the raw QR text on the configured separator, which String.split reads as a regular
	 * expression. The limit of -1 keeps trailing empty fields, so positions stay aligned with
	 * their configured indexes.
	 */
	public LeadsEncounter(String qrCodeResult) {
		this.setMyCarte(false);
		this.setEvt_id(Application.getInstance().getCurrentEventId());
		this.setScan_date(new Date());
		this.setIsDeleted(false);

		final String[] fields = qrCodeResult.split(LeadsQRCode.getQrCodeSeparator(), -1);

		for(int i = 0; i < fields.length; ++i) {
			// Position i is resolved to the LeadsQRCodeFields row whose Index equals i. This runs
			// one query per position, and a position with no row or an empty value is left unset.
			final LeadsQRCodeFields qrcodeField = getDaoSession().getLeadsQRCodeFieldsDao().queryBuilder().where(LeadsQRCodeFieldsDao.Properties.Index.eq(i)).build().unique();
			if(qrcodeField != null && !TextUtils.isEmpty(fields[i])) {
				this.setData(qrcodeField.getType(), fields[i]);
			}
		}
	}

	/**
	 * Any other zxing result is handled through its toString() text, so the delimited-field
	 * parsing above applies to it.
	 */
	public LeadsEncounter(ParsedResult result) {
		this(result.toString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Only id, event, badge, names, function, company, mail, phone, address, site, scan date and
	 * myCarte are written. The Parcel constructor reads them back in exactly this order, so adding
	 * or reordering a value here needs the same change there. Other columns, such as city or the
	 * comments, are not carried through a parcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(id);
		dest.writeValue(evt_id);
		dest.writeValue(badge);
		dest.writeValue(lastname);
		dest.writeValue(firstname);
		dest.writeValue(function);
		dest.writeValue(company);
		dest.writeValue(mail);
		dest.writeValue(phone);
		dest.writeValue(address);
		dest.writeValue(site);
		dest.writeValue(scan_date);
		dest.writeValue(myCarte);
	}

	/**
	 * Mirror of writeToParcel: it reads the same thirteen values in the same order, casts each one
	 * and assigns fields directly instead of going through setters.
	 */
	private LeadsEncounter(Parcel in) {
		// This class's own loader resolves the boxed Long, String, Date and Boolean values written
		// by writeValue.
		final ClassLoader classLoader = getClass().getClassLoader();
		this.id = (Long) in.readValue(classLoader);
		this.evt_id = (Long) in.readValue(classLoader);
		this.badge = (String) in.readValue(classLoader);
		this.lastname = (String) in.readValue(classLoader);
		this.firstname = (String) in.readValue(classLoader);
		this.function = (String) in.readValue(classLoader);
		this.company = (String) in.readValue(classLoader);
		this.mail = (String) in.readValue(classLoader);
		this.phone = (String) in.readValue(classLoader);
		this.address = (String) in.readValue(classLoader);
		this.site = (String) in.readValue(classLoader);
		this.scan_date = (Date) in.readValue(classLoader);
		this.myCarte = (Boolean) in.readValue(classLoader);
	}

	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel, as the
	 * Parcelable contract requires.
	 */
	public static final Parcelable.Creator<LeadsEncounter> CREATOR = new Parcelable.Creator<LeadsEncounter>() {
		@Override
		public LeadsEncounter createFromParcel(Parcel source) {
			return new LeadsEncounter(source);
		}

		@Override
		public LeadsEncounter[] newArray(int size) {
			return new LeadsEncounter[size];
		}
	};
	
	@Override
	public String toString() {
        String res = "";
		if(this.badge != null && this.badge.length() > 0)
		{
            res += this.badge +"\n";
		}

        // A null first name adds nothing; a present first name always gets a trailing space, even
        // when the last name is null.
        res += (this.firstname == null ?  "" : this.firstname +" ") + ( this.lastname == null ? "" : this.lastname );

        if(res.length() > 0)
		{
            res +="\n";
		}
        if(this.phone != null && this.phone.length() > 0)
		{
            res += phone+"\n";
		}

        if(this.mail != null && this.mail.length() > 0)
		{
            res += this.mail +"\n";
		}

        if(this.site != null && this.site.length() > 0)
		{
            res += this.site +"\n";
		}

        if(this.address != null && this.address.length() > 0)
		{
            res += this.address +"\n";
		}

        return res;
	}
	
	/**
	 * Joins first and last name with a single space only when both are non-empty. Either one alone
	 * gives no stray space, and neither gives "".
	 */
	public String getName(){
		StringBuilder name = new StringBuilder();
		if(!TextUtils.isEmpty(firstname)) {
			name.append(firstname);
		}

		if(!TextUtils.isEmpty(lastname)) {
			if(name.length() > 0) {
				name.append(' ');
			}
			name.append(lastname);
		}
		return name.toString();
	}
	
	/**
	 * Puts the last name before the first name, each only when non-empty; the result is an empty
	 * list, not null, when neither is set.
	 */
	public Iterable<String> getIterableNames() {
		List<String> names = new ArrayList<>();

		String tmpName = getLastname();
		if(!TextUtils.isEmpty(tmpName)) {
			names.add(tmpName);
		}
		
		tmpName = getFirstname();
		if(!TextUtils.isEmpty(tmpName)) {
			names.add(tmpName);
		}

		return names;
	}

	public Iterable<String> getIterableAddresses() {
		List<String> addresses = new ArrayList<>();

		String tmpAddr = this.address;
		if(!TextUtils.isEmpty(tmpAddr)) {
			addresses.add(tmpAddr);
		}

		return addresses;
	}

	public Iterable<String> getIterablePhones() {
		List<String> phones = new ArrayList<>();

		String tmpPhone = this.phone;
		if(!TextUtils.isEmpty(tmpPhone)) {
			phones.add(tmpPhone);
		}

		return phones;
	}

	public Iterable<String> getIterableEmails() {
		List<String> emails = new ArrayList<>();

		String tmpEmail = this.mail;
		if(!TextUtils.isEmpty(tmpEmail)) {
			emails.add(tmpEmail);
		}

		return emails;
	}

	/**
	 * Routes a field-type key, as stored in LeadsQRCodeFields.type, to its setter, and ignores
	 * unknown keys such as "section". A null key throws NullPointerException, because a String
	 * switch calls hashCode. Keys do not always match property names: "email" sets mail and
	 * "entity" sets entity_name. getData uses the same keys, so keep both switches in step.
	 */
	public void setData(final String field, final String value) {
		switch (field) {
			case "badge":
				this.setBadge(value);
				break;
			case "firstname":
				this.setFirstname(value);
				break;
			case "lastname":
				this.setLastname(value);
				break;
			case "function":
				this.setFunction(value);
				break;
			case "company":
				this.setCompany(value);
				break;
			case "address":
				this.setAddress(value);
				break;
			case "city":
				this.setCity(value);
				break;
			case "country":
				this.setCountry(value);
				break;
			case "email":
				this.setMail(value);
				break;
			case "phone_mobile":
				this.setPhone_mobile(value);
				break;
			case "phone":
				this.setPhone(value);
				break;
			case "region":
				this.setRegion(value);
				break;
			case "sign":
				this.setSign(value);
				break;
			case "store_code":
				this.setStore_code(value);
				break;
			case "rpps":
				this.setRpps(value);
				break;
			case "average_basket":
				this.setAverage_basket(value);
				break;
			case "referenced_mark":
				this.setReferenced_mark(value);
				break;
			case "civility":
				this.setCivility(value);
				break;
			case "login":
				this.setLogin(value);
				break;
			case "type":
				this.setType(value);
				break;
			case "room":
				this.setRoom(value);
				break;
			case "function_code":
				this.setFunction_code(value);
				break;
			case "entity_code":
				this.setEntity_code(value);
				break;
			case "guest_id":
				this.setGuest_id(value);
				break;
			case "company_id":
				this.setCompany_id(value);
				break;
			case "exhibitor_mnemonic":
				this.setExhibitor_mnemonic(value);
				break;
			case "elected_id":
				this.setElected_id(value);
				break;
			case "identity_id":
				this.setIdentity_id(value);
				break;
			case "business_name":
				this.setBusiness_name(value);
				break;
			case "company1":
				this.setCompany1(value);
				break;
			case "company2":
				this.setCompany2(value);
				break;
			case "address1":
				this.setAddress1(value);
				break;
			case "address2":
				this.setAddress2(value);
				break;
			case "mailbox":
				this.setMailbox(value);
				break;
			case "postcode":
				this.setPostcode(value);
				break;
			case "company_count":
				this.setCompany_count(value);
				break;
			case "entity_type":
				this.setEntity_type(value);
				break;
			case "ce_secretary":
				this.setCe_secretary(value);
				break;
			case "email_ce":
				this.setEmail_ce(value);
				break;
			case "vote_date":
				this.setVote_date(value);
				break;
			case "elected_email":
				this.setElected_email(value);
				break;
			case "phone_fax":
				this.setPhone_fax(value);
				break;
			case "phone_ce":
				this.setPhone_ce(value);
				break;
			case "fax_ce":
				this.setFax_ce(value);
				break;
			case "guest":
				this.setGuest(value);
				break;
			case "website":
				this.setWebsite(value);
				break;
			case "social_twitter":
				this.setSocial_twitter(value);
				break;
			case "social_linkedin":
				this.setSocial_linkedin(value);
				break;
			case "social_facebook":
				this.setSocial_facebook(value);
				break;
			case "sector":
				this.setSector(value);
				break;
			case "language":
				this.setLanguage(value);
				break;
			case "entity":
				this.setEntity_name(value);
				break;
			case "activities":
				this.setActivities(value);
				break;
			case "date_fr":
				this.setDate_fr(value);
				break;
			case "time_fr":
				this.setTime_fr(value);
				break;
			case "dates_event":
				this.setDates_event(value);
				break;
			case "comment1":
				this.setComment1(value);
				break;
			case "comment2":
				this.setComment2(value);
				break;
			case "comment3":
				this.setComment3(value);
				break;
			case "comment4":
				this.setComment4(value);
				break;
			case "comment5":
				this.setComment5(value);
				break;
		}
	}

	/**
	 * If the field's configuration row has a non-empty list_id, the stored value is treated as a
	 * list key. It is replaced by the getS() of the first ListElement whose key equals it. For
	 * example, a stored "2" on a list-backed field returns the getS() of the element keyed "2".
	 * With no row, no list or no matching key, the value comes back unchanged.
	 */
	private String getListDisplayValue(final String field, final String value) {
		String returnValue = value;

		final LeadsQRCodeFields qrCodeField = getDaoSession().getLeadsQRCodeFieldsDao().queryBuilder().where(LeadsQRCodeFieldsDao.Properties.Type.eq(field)).build().unique();
		if(qrCodeField != null && !TextUtils.isEmpty(qrCodeField.getList_id())) {
			final ListItem listItem = getDaoSession().getListItemDao().queryBuilder().where(ListItemDao.Properties.Id.eq(qrCodeField.getList_id())).build().unique();
			if (listItem != null) {
				for (final ListElement element : listItem.getListElementList()) {
					if (element.getKey().equals(value)) {
						returnValue = element.getS();
						break;
					}
				}
			}
		}
		return returnValue;
	}
	
	/**
	 * Reads a field by the same keys setData writes, then passes the raw value through
	 * getListDisplayValue so list-backed fields come back as list element values. "section"
	 * returns "" without touching the database. An unknown key keeps "" but still goes through the
	 * list lookup.
	 */
	public String getData(final String field) {
		String returnValue = "";

		// les sections n'ont pas de valeur
		if (!field.equals("section")) {
			switch (field) {
				case "date_scan":
					// "date_scan" exists only on the read side and is formatted with the
					// default-locale date-time format.
					returnValue = DateFormat.getDateTimeInstance().format(this.getScan_date());
					break;
				case "badge":
					returnValue = this.getBadge();
					break;
				case "firstname":
					returnValue = this.getFirstname();
					break;
				case "lastname":
					returnValue = this.getLastname();
					break;
				case "function":
					returnValue = this.getFunction();
					break;
				case "company":
					returnValue = this.getCompany();
					break;
				case "address":
					returnValue = this.getAddress();
					break;
				case "city":
					returnValue = this.getCity();
					break;
				case "country":
					returnValue = this.getCountry();
					break;
				case "email":
					returnValue = this.getMail();
					break;
				case "phone_mobile":
					returnValue = this.getPhone_mobile();
					break;
				case "phone":
					returnValue = this.getPhone();
					break;
				case "region":
					returnValue = this.getRegion();
					break;
				case "sign":
					returnValue = this.getSign();
					break;
				case "store_code":
					returnValue = this.getStore_code();
					break;
				case "rpps":
					returnValue = this.getRpps();
					break;
				case "average_basket":
					returnValue = this.getAverage_basket();
					break;
				case "referenced_mark":
					returnValue = this.getReferenced_mark();
					break;
				case "civility":
					returnValue = this.getCivility();
					break;
				case "login":
					returnValue = this.getLogin();
					break;
				case "type":
					returnValue = this.getType();
					break;
				case "room":
					returnValue = this.getRoom();
					break;
				case "function_code":
					returnValue = this.getFunction_code();
					break;
				case "entity_code":
					returnValue = this.getEntity_code();
					break;
				case "guest_id":
					returnValue = this.getGuest_id();
					break;
				case "company_id":
					returnValue = this.getCompany_id();
					break;
				case "exhibitor_mnemonic":
					returnValue = this.getExhibitor_mnemonic();
					break;
				case "elected_id":
					returnValue = this.getElected_id();
					break;
				case "identity_id":
					returnValue = this.getIdentity_id();
					break;
				case "business_name":
					returnValue = this.getBusiness_name();
					break;
				case "company1":
					returnValue = this.getCompany1();
					break;
				case "company2":
					returnValue = this.getCompany2();
					break;
				case "address1":
					returnValue = this.getAddress1();
					break;
				case "address2":
					returnValue = this.getAddress2();
					break;
				case "mailbox":
					returnValue = this.getMailbox();
					break;
				case "postcode":
					returnValue = this.getPostcode();
					break;
				case "company_count":
					returnValue = this.getCompany_count();
					break;
				case "entity_type":
					returnValue = this.getEntity_type();
					break;
				case "ce_secretary":
					returnValue = this.getCe_secretary();
					break;
				case "email_ce":
					returnValue = this.getEmail_ce();
					break;
				case "vote_date":
					returnValue = this.getVote_date();
					break;
				case "elected_email":
					returnValue = this.getElected_email();
					break;
				case "phone_fax":
					returnValue = this.getPhone_fax();
					break;
				case "phone_ce":
					returnValue = this.getPhone_ce();
					break;
				case "fax_ce":
					returnValue = this.getFax_ce();
					break;
				case "guest":
					returnValue = this.getGuest();
					break;
				case "website":
					returnValue = this.getWebsite();
					break;
				case "social_twitter":
					returnValue = this.getSocial_twitter();
					break;
				case "social_linkedin":
					returnValue = this.getSocial_linkedin();
					break;
				case "social_facebook":
					returnValue = this.getSocial_facebook();
					break;
				case "sector":
					returnValue = this.getSector();
					break;
				case "language":
					returnValue = this.getLanguage();
					break;
				case "entity":
					returnValue = this.getEntity_name();
					break;
				case "activities":
					returnValue = this.getActivities();
					break;
				case "date_fr":
					returnValue = this.getDate_fr();
					break;
				case "time_fr":
					returnValue = this.getTime_fr();
					break;
				case "dates_event":
					returnValue = this.getDates_event();
					break;
				case "comment1":
					returnValue = this.getComment1();
					break;
				case "comment2":
					returnValue = this.getComment2();
					break;
				case "comment3":
					returnValue = this.getComment3();
					break;
				case "comment4":
					returnValue = this.getComment4();
					break;
				case "comment5":
					returnValue = this.getComment5();
					break;
			}
			// Runs for every key except "section". Each call costs at least one LeadsQRCodeFields
			// query, plus a ListItem query when the field has a list.
			returnValue = getListDisplayValue(field, returnValue);
		}

		return returnValue;
	}

	/**
	 * Resolves the session on every call from the event currently selected in Application, not
	 * from this lead's evt_id.
	 */
	private DaoSession getDaoSession() {
		return Application.getInstance().getSession(Application.getInstance().getCurrentEventId());
	}
	
	/**
	 * Returns all field configuration rows, unsorted; getLabel scans this list.
	 */
	private List<LeadsQRCodeFields> getLeadsQRCodeFieldsList() {
		return this.getDaoSession().getLeadsQRCodeFieldsDao().queryBuilder().build().list();
	}

	/**
	 * This and the two export wrappers re-read static settings on every call. The header and data
	 * rows agree only if the settings do not change between building them.
	 */
	private int getCommentsNumber(){
		return LeadsSettings.getLeadsCommentsNumber();
	}

	private boolean getExportDates(){
		return LeadsExport.getLeadsExportDates();
	}

	private boolean getExportComments(){
		return LeadsExport.getLeadsExportComments();
	}

	/**
	 * Builds the header row that generateCSVString matches column for column. The separator is the
	 * first character of listSeparator, or ListSeparator's default when the argument is null or
	 * empty, so ";;" uses only ';'. Every column ends with the separator except the final
	 * qualifiers label, and data rows end the same way.
	 */
	public String generateCSVHeader(String listSeparator, boolean isVCard) {
		final char listSep;
		if(!TextUtils.isEmpty(listSeparator)) {
			listSep = listSeparator.charAt(0);
		}
		else {
			listSep = ListSeparator.getListSeparator();
		}

		StringBuilder buffer = new StringBuilder();
		// Fixed layout of twelve columns: first name, position, company, then three address, three
		// phone and three e-mail columns. These match the three cells appendVCardValue always
		// writes for each list.
		if(isVCard) {
			buffer.append(this.getResourcesString(R.string.firstname)).append(listSep) //Prénom
					.append(this.getResourcesString(R.string.position)).append(listSep) //Fonction
					.append(this.getResourcesString(R.string.company)).append(listSep)
					.append(this.getResourcesString(R.string.address)).append(listSep)
					.append(Application.getInstance().getApplicationContext().getResources().getString(R.string.leads_address_extra) + " 1").append(listSep)
					.append(Application.getInstance().getApplicationContext().getResources().getString(R.string.leads_address_extra) + " 2").append(listSep)
					.append(this.getResourcesString(R.string.phone_number)).append(listSep)
					.append(this.getResourcesString(R.string.leads_phone_extra) + " 1").append(listSep)
					.append(this.getResourcesString(R.string.leads_phone_extra) + " 2").append(listSep)
					.append(this.getResourcesString(R.string.email)).append(listSep)
					.append(this.getResourcesString(R.string.leads_email_extra) + " 1").append(listSep)
					.append(this.getResourcesString(R.string.leads_email_extra) + " 2").append(listSep);
		}
		else {
			// Sorts the configuration ascending by orderExport, the same sort generateCSVString
			// applies. Collections.sort is stable, so rows with equal order keep their query
			// order. Section rows and rows not flagged for export produce no column.
			final List<LeadsQRCodeFields> listLeadsQRCodeFieldses = daoSession.getLeadsQRCodeFieldsDao().queryBuilder().build().list();
			Collections.sort(listLeadsQRCodeFieldses, new Comparator<LeadsQRCodeFields>() {
				@Override
				public int compare(LeadsQRCodeFields lhs, LeadsQRCodeFields rhs) {
					return lhs.getOrderExport() - rhs.getOrderExport();
				}
			});
			for (int i = 0; i < listLeadsQRCodeFieldses.size(); ++i) {
				if (!listLeadsQRCodeFieldses.get(i).getType().equals("section")) {
					this.appendLabel(buffer, listLeadsQRCodeFieldses.get(i), listSep);
				}
			}
		}

		// The date column appears only when the export-dates setting is on; generateCSVString
		// writes the matching value under the same check.
		if(getExportDates()){
			buffer.append(this.getResourcesString(R.string.date)).append(listSep);
		}
		
		// Writes one label for each comment slot up to getCommentsNumber(), capped at five. A
		// setting of 3 gives labels built from comment_x with 1, 2 and 3, and any value above five
		// still gives five columns.
		if(getExportComments()) {
			if(this.getCommentsNumber() > 0) {
				buffer.append(this.getResourcesString(R.string.comment_x, 1)).append(listSep);
			}

			if(this.getCommentsNumber() > 1) {
				buffer.append(this.getResourcesString(R.string.comment_x, 2)).append(listSep);
			}

			if(this.getCommentsNumber() > 2) {
				buffer.append(this.getResourcesString(R.string.comment_x, 3)).append(listSep);
			}

			if(this.getCommentsNumber() > 3) {
				buffer.append(this.getResourcesString(R.string.comment_x, 4)).append(listSep);
			}

			if(this.getCommentsNumber() > 4) {
				buffer.append(this.getResourcesString(R.string.comment_x, 5)).append(listSep);
			}
		}

		buffer.append(getResourcesString(R.string.qualifiers));

		return buffer.toString();
	}

	/**
	 * Builds one data row for this lead, using the same separator rule and column order as
	 * generateCSVHeader. Values are kept inside one cell by replacing line breaks, and in most
	 * places the separator, with spaces; no quoting is used.
	 */
	public String generateCSVString(String listSeparator, boolean isVCard) {
		final char listSep;
		if(!TextUtils.isEmpty(listSeparator)) {
			listSep = listSeparator.charAt(0);
		}
		else {
			listSep = ListSeparator.getListSeparator();
		}

		StringBuilder buffer = new StringBuilder();

		if(isVCard) {
			//Firstname
			this.appendVCardValue(buffer, getFirstname(), listSep);
			//Function
			this.appendVCardValue(buffer, this.getFunction(), listSep);
			//Compagny
			this.appendVCardValue(buffer, this.getCompany(), listSep);
			//Addresses (3)
			if(this.getAddress() == null) {
				this.appendVCardValue(buffer, new String[0], listSep);
			} else {
				this.appendVCardValue(buffer, this.getAddress().split(Character.toString('\u001d')), listSep);
			}
			//Phones (3)
			if(this.getPhone() == null) {
				this.appendVCardValue(buffer, new String[0], listSep);
			} else {
				this.appendVCardValue(buffer, this.getPhone().split(Character.toString('\u001d')), listSep);
			}
			//Emails (3)
			if(this.getMail() == null) {
				this.appendVCardValue(buffer, new String[0], listSep);
			} else {
				this.appendVCardValue(buffer, this.getMail().split(Character.toString('\u001d')), listSep);
			}
		}
		else {
			final List<LeadsQRCodeFields> listLeadsQRCodeFieldses = daoSession.getLeadsQRCodeFieldsDao().queryBuilder().build().list();
			Collections.sort(listLeadsQRCodeFieldses, new Comparator<LeadsQRCodeFields>() {
				@Override
				public int compare(LeadsQRCodeFields lhs, LeadsQRCodeFields rhs) {
					return lhs.getOrderExport() - rhs.getOrderExport();
				}
			});

			for (int i = 0; i < listLeadsQRCodeFieldses.size(); ++i) {
				if (!listLeadsQRCodeFieldses.get(i).getType().equals("section")) {
					// getData supplies list-resolved values, and appendValue applies the same
					// export flag that appendLabel uses for the header, which keeps values under
					// their labels.
					this.appendValue(buffer, this.getData(listLeadsQRCodeFieldses.get(i).getType()), listLeadsQRCodeFieldses.get(i), listSep);
				}
			}
		}

		if(getExportDates()){
			// The Date is appended through its toString(), not the DateFormat getData uses for
			// "date_scan", and a null scan date prints as "null".
			buffer.append(this.getScan_date())
					.append(listSep);
		}

		if(getExportComments()) {
			if(getCommentsNumber() > 0) {
				// A null comment becomes an empty cell. Newlines and the separator turn into
				// spaces, so "a;b\nc" with ';' becomes "a b c". The separator is removed with a
				// literal replace, not a regex.
				buffer.append(this.getComment1() != null ? this.getComment1().replaceAll("\n", " ").replace(String.valueOf(listSep), " ") : "")
						.append(listSep);
			}

			if(this.getCommentsNumber() > 1) {
				buffer.append(this.getComment2() != null ? this.getComment2().replaceAll("\n", " ").replace(String.valueOf(listSep), " ") : "")
						.append(listSep);
			}

			if(this.getCommentsNumber() > 2) {
				buffer.append(this.getComment3() != null ? this.getComment3().replaceAll("\n", " ").replace(String.valueOf(listSep), " ") : "")
						.append(listSep);
			}

			if(this.getCommentsNumber() > 3) {
				buffer.append(this.getComment4() != null ? this.getComment4().replaceAll("\n", " ").replace(String.valueOf(listSep), " ") : "")
						.append(listSep);
			}

			if(this.getCommentsNumber() > 4) {
				buffer.append(this.getComment5() != null ? this.getComment5().replaceAll("\n", " ").replace(String.valueOf(listSep), " ") : "")
						.append(listSep);
			}
		}

		// Each qualifier id of the lead is resolved by getQualifierById, ids with an empty label
		// are dropped, and the rest are joined with " / ". Ids [q1, q9, q2] where q9 has no match
		// give "label of q1 / label of q2".
		final List<String> idQualifierArray = this.getQualifiersIdArray();
		List<String> qualifierLabelList = new ArrayList<>();
		for(String idQualifier : idQualifierArray) {
			String qualifierLabel = this.getQualifierById(idQualifier);
			if(!TextUtils.isEmpty(qualifierLabel)) {
				qualifierLabelList.add(qualifierLabel);
			}
		}
		buffer.append(CollectionUtils.join(" / ", qualifierLabelList));

		return buffer.toString();
	}
	
	/**
	 * Returns the label of the first row whose type equals field, but only when that row is
	 * flagged for export. The loop stops at the first type match even if that row is not exported,
	 * and "" is returned when nothing matches.
	 */
	private String getLabel(String field) {
		String s = "";
		final List<LeadsQRCodeFields> listLeadsQRCodeFieldses = this.getLeadsQRCodeFieldsList();
		for(int i = 0; i < listLeadsQRCodeFieldses.size(); ++i) {
			final LeadsQRCodeFields leadsQRCodeFields = listLeadsQRCodeFieldses.get(i);
			if(leadsQRCodeFields.getType().equals(field)) {
				if(shouldDisplay(leadsQRCodeFields)) {
					s = leadsQRCodeFields.getLabel();
				}
				break;
			}
		}
		return s;
	}

	/**
	 * The single export check shared by the header and data builders, so a field's label column
	 * and value column are kept or dropped together.
	 */
	private boolean shouldDisplay(LeadsQRCodeFields leadsQRCodeField) {
		return BooleanUtils.isTrue(leadsQRCodeField.getIsExported());
	}
	
	/**
	 * Strings are resolved through the application context at call time, so labels follow the
	 * app's current resource configuration.
	 */
	private String getResourcesString(final int id) {
		return Application.getInstance().getApplicationContext().getResources().getString(id);
	}

	private String getResourcesString(final int id, final int number) {
		return Application.getInstance().getApplicationContext().getResources().getString(id, number);
	}
	
	/**
	 * For an exported field, writes the label and separator, or only the separator when the label
	 * is empty, keeping the column count equal to appendValue's. A field not flagged for export
	 * adds nothing.
	 */
	private StringBuilder appendLabel(final StringBuilder b, final LeadsQRCodeFields leadsQRCodeField, final char separator) {
		StringBuilder ret = b;
		if(shouldDisplay(leadsQRCodeField)) {
			String label = leadsQRCodeField.getLabel();
			if(!TextUtils.isEmpty(label)) {
				ret = ret.append(label).append(separator);
			} else {
				ret = ret.append("").append(separator);
			}
		}
		return ret;
	}

	private StringBuilder appendVCardValue(final StringBuilder b, final String[] list, final char separator) {
		for(int i = 0; i < 3; ++i) {
			if(list.length > i) {
				this.appendVCardValue(b, CollectionUtils.join(" ", Arrays.asList(list[i].split(Character.toString('\u001e')))).replaceAll("\n", " "), separator);
			}
			else {
				this.appendVCardValue(b, "", separator);
			}
		}
		return b;
	}
	
	/**
	 * A null or empty string gives an empty cell; the value is not stripped of separator
	 * characters here.
	 */
	private StringBuilder appendVCardValue(final StringBuilder b, final String s, final char separator) {
		StringBuilder ret = b;
		if(!TextUtils.isEmpty(s)) {
			ret = ret.append(s).append(separator);
		} else {
			ret = ret.append("").append(separator);
		}
		return ret;
	}
	
	/**
	 * For exported fields only, writes the value with newlines, carriage returns and separator
	 * occurrences turned into spaces, then the separator. The separator is passed to replaceAll,
	 * which reads it as a regular expression. With ';' the value "a;b" becomes "a b;".
	 */
	private StringBuilder appendValue(final StringBuilder b, final String s, final LeadsQRCodeFields leadsQRCodeField, final char separator) {
		StringBuilder ret = b;
		if(shouldDisplay(leadsQRCodeField)) {
			if(!TextUtils.isEmpty(s)) {
				ret = ret.append(s.replaceAll("\n", " ").replaceAll("\r", " ").replaceAll(String.valueOf(separator), " ")).append(separator);
			} else {
				ret = ret.append("").append(separator);
			}
		}
		return ret;
	}

	/**
	 * Sorts in place ascending by orderExport, the same ordering the two CSV builders apply
	 * inline. The sort is stable, so equal orders keep their incoming order.
	 */
	public void sortByOrderExport(List<LeadsQRCodeFields> list) {
		Collections.sort(list, new Comparator<LeadsQRCodeFields>() {
			@Override
			public int compare(LeadsQRCodeFields qr1, LeadsQRCodeFields qr2) {
				return qr1.getOrderExport() - qr2.getOrderExport();
			}
		});
	}

	/**
	 * Returns the value of the qualifier with the given id, or an empty string if none matches.
	 */

	public String getQualifierById(String id){
		// Loads every qualifier row on each call and scans them by get_id(), so a row with many
		// qualifier ids costs one full query per id.
		List<LeadsQualifierQualifiers> qualifiers;
		qualifiers = daoSession.getLeadsQualifierQualifiersDao().queryBuilder().build().list();

		for(LeadsQualifierQualifiers qualifier: qualifiers){
			if(qualifier.get_id().equals(id)){
				return qualifier.getValue();
			}
		}
		return "";
	}

}

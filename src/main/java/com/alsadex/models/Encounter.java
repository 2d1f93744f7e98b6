/*
 * Builds contact records met at the current event, mainly from scanned codes. One constructor maps
 * a ZXing AddressBookParsedResult field by field. Another splits the raw text of any ParsedResult
 * on the configured separator and maps each position through LeadsQRCodeFields rows read from the
 * current event's DAO session. Both stamp the current event id and creation time and set myCarte
 * false. Parcel support depends on writeToParcel and the private Parcel constructor handling
 * fields in the same order, and the remaining helpers format names and descriptions for display.
 */
package com.alsadex.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LeadsQRCodeFieldsDao;
import com.alsadex.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Encounter extends EncounterBase {

    public Encounter() {
    }

    public Encounter(Long id) {
        super(id);
    }

    public Encounter(Long id, Long evt_id, String firstname, String lastname, String function, String company, String phone, String mail, String address, String badge, String site, Date date, Boolean myCarte) {
        super(id, evt_id, firstname, lastname, function, company, phone, mail, address, badge, site, date, myCarte);
    }

    /**
     * Construct an encounter from an AddressBookResult  
     * @param r
     */
    public Encounter(AddressBookParsedResult r) {
        // Both scan constructors start the same way: not the user's own card, attached to the
        // application's current event, dated at object creation.
        this.setMyCarte(false);
        Application app = Application.getInstance();
        this.setEvt_id(app.getCurrentEventId());
        this.setDate(new Date());

        String[] addresses = r.getAddresses();
        
        // Several addresses are joined with newlines into the one address field, e.g. ["1 Main
        // St", "Paris"] becomes "1 Main St\nParis".
        if (!CollectionUtils.isEmpty(addresses)) {
            this.setAddress(CollectionUtils.join("\n", Arrays.asList(addresses)));
        }

        String[] names = r.getNames();
        
        if (names != null) {
            // Index 1 becomes the last name when present. Example: ["John", "Smith", "Jr"] gives
            // lastname "Smith" and firstname "John Jr"; a single ["John"] gives lastname null and
            // firstname "John".
            String lastname = names.length > 1 ? names[1] : null;

            // every name except the one at index 1, which is used as the last name
            StringBuilder firstname = new StringBuilder();
            for (int i = 0; i < names.length; i++) {
                if (i != 1) {
                    firstname.append(names[i]).append(' ');
                }
            }

            // trim removes the space appended after the last name part.
            this.setFirstname(firstname.toString().trim());
            this.setLastname(lastname);
        }

        this.setCompany(r.getOrg());

        String[] emails = r.getEmails();

        if (!CollectionUtils.isEmpty(emails)) {
            // Only the first email, phone number and URL are kept; any further entries are
            // dropped.
            this.setMail(emails[0]);
        }

        String[] phones = r.getPhoneNumbers();

        if (!CollectionUtils.isEmpty(phones)) {
            this.setPhone(phones[0]);
        }

        String[] urls = r.getURLs();

        if (!CollectionUtils.isEmpty(urls)) {
            this.setSite(urls[0]);
        }

        // The note is stored as the badge and the title as the function.
        this.setBadge(r.getNote());
        this.setFunction(r.getTitle());
    }

    /**
     * toString of the result supplies the raw scanned text. The separator is used as a regular
     * expression by split, and the limit of -1 keeps trailing empty fields so positions stay
     * aligned. Example: with a separator of ";", "123;Doe;;" yields four parts, "123", "Doe", ""
     * and "".
     */
    public Encounter(ParsedResult r) {
        this.setMyCarte(false);
        Application app = Application.getInstance();
        this.setEvt_id(app.getCurrentEventId());
        this.setDate(new Date());

        String qrcode = r.toString();
        String[] separatedQrcode = qrcode.split(LeadsQRCode.getQrCodeSeparator(), -1);
        for (int i = 0; i < separatedQrcode.length; i++) {
 
            // Runs one query per split position for the field row whose Index equals that
            // position; positions without a row are skipped, and greenDAO's unique throws if more
            // than one row matches.
            LeadsQRCodeFields leadsQRCodeFields = getDaoSession().getLeadsQRCodeFieldsDao().queryBuilder().where(LeadsQRCodeFieldsDao.Properties.Index.eq(i)).build().unique();
            if (leadsQRCodeFields != null) {
                // getType must be non-null, because switching on a null String throws
                // NullPointerException. Unlisted types are ignored, and since "address" and
                // "country" both write the address field, the one at the higher position wins.
                switch (leadsQRCodeFields.getType()) {
                    case "badge":
                        this.setBadge(separatedQrcode[i]);
                        break;
                    case "lastname":
                        this.setLastname(separatedQrcode[i]);
                        break;
                    case "firstname":
                        this.setFirstname(separatedQrcode[i]);
                        break;
                    case "function":
                        this.setFunction(separatedQrcode[i]);
                        break;
                    case "company":
                        this.setCompany(separatedQrcode[i]);
                        break;
                    case "email":
                        this.setMail(separatedQrcode[i]);
                        break;
                    case "phone":
                        this.setPhone(separatedQrcode[i]);
                        break;
                    case "address":
                        this.setAddress(separatedQrcode[i]);
                        break;
                    case "country":
                        this.setAddress(separatedQrcode[i]);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Counts the non-null values first so the array is sized exactly, then fills it with function
     * before company. Example: function "CEO" and company null gives ["CEO"]; both null gives an
     * empty array, never null.
     */
    public String[] getDescriptions() {
        int length = 0;
        if (function != null) {
            length++;
        }
        if (company != null) {
            length++;
        }
        String[] descriptions = new String[length];
        int index = 0;
        if (function != null) {
            descriptions[index++] = function;
        }
        if (company != null) {
            descriptions[index++] = company;
        }
        return descriptions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the private Parcel constructor; writeValue
        // records each value's type, so null fields survive the round trip.
        dest.writeValue(this.id);
        dest.writeValue(this.evt_id);
        dest.writeValue(this.firstname);
        dest.writeValue(this.lastname);
        dest.writeValue(this.phone);
        dest.writeValue(this.mail);
        dest.writeValue(this.address);
        dest.writeValue(this.badge);
        dest.writeValue(this.site);
        dest.writeValue(this.date);
        dest.writeValue(this.company);
        dest.writeValue(this.myCarte);
    }


    /**
     * Android looks up this static CREATOR field to rebuild Encounter objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<Encounter> CREATOR = new Parcelable.Creator<Encounter>() {

        @Override
        public Encounter createFromParcel(Parcel source) {
            return new Encounter(source);
        }

        @Override
        public Encounter[] newArray(int size) {
            return new Encounter[size];
        }
    };

    private Encounter(Parcel in) {
        // This class's loader is handed to readValue so the typed values are resolved when read
        // back.
        ClassLoader classLoader = this.getClass().getClassLoader();

        this.id = (Long) in.readValue(classLoader);
        this.evt_id = (Long) in.readValue(classLoader);
        this.firstname = (String) in.readValue(classLoader);
        this.lastname = (String) in.readValue(classLoader);
        this.phone = (String) in.readValue(classLoader);
        this.mail = (String) in.readValue(classLoader);
        this.address = (String) in.readValue(classLoader);
        this.badge = (String) in.readValue(classLoader);
        this.site = (String) in.readValue(classLoader);
        this.date = (Date) in.readValue(classLoader);
        this.company = (String) in.readValue(classLoader);
        this.myCarte = (Boolean) in.readValue(classLoader);
    }
    
    @Override
    public String toString() {
        // Builds one line for the name, then one line per non-empty phone, mail, site, address and
        // badge. Example: firstname "Ann" and all else null gives "Ann \n"; all fields null gives
        // "". Function and company are not shown.
        String output = "";
        output += (firstname == null ? "" : firstname + " ");
        output += (lastname == null ? "" : lastname);
        output += output.length() > 0 ? "\n" : "";
        
        if(phone != null && phone.length() > 0) {
            output += phone + "\n";
        }
        if(mail != null && mail.length() > 0) {
            output += mail + "\n";
        }
        if(site != null && site.length() > 0) {
            output += site + "\n";
        }
        if(address != null && address.length() > 0) {
            output +=  address + "\n";
        }
        if(badge != null && badge.length() > 0) {
            output +=badge + "\n";
        }
        
        return output;
    }

    /**
     * Puts the last name before the first name, skipping null or empty values; the list is never
     * null.
     */
    public Iterable<String> getIterableNames() {

        List<String> names = new ArrayList<String>();
        String lastname = getLastname();
        if (!TextUtils.isEmpty(lastname)) {
            names.add(lastname);
        }

        String firstname = getFirstname();
        if (!TextUtils.isEmpty(firstname)) {
            names.add(firstname);
        }

        return names;

    }

    /**
     * Gives an empty list or the single address, never null.
     */
    public Iterable<String> getIterableAddresses() {

        List<String> addresses = new ArrayList<String>();

        String address = getAddress();
        if (!TextUtils.isEmpty(address)) {
            addresses.add(address);
        }

        return addresses;
    }

    /**
     * Gives an empty list or the single phone number.
     */
    public Iterable<String> getIterablePhones() {

        List<String> phones = new ArrayList<String>();
        String phone1 = getPhone();
        if (!TextUtils.isEmpty(phone1)) {
            phones.add(phone1);
        }

        return phones;
    }

    /**
     * Gives an empty list or the single mail value.
     */
    public Iterable<String> getIterableEmails() {
        List<String> emails = new ArrayList<String>();
        String emailField = getMail();
        if (!TextUtils.isEmpty(emailField)) {
            emails.add(emailField);
        }

        return emails;
    }

    /**
     * Adds a space only when both parts are present: "Ann" and "Lee" give "Ann Lee", a last name
     * "Lee" alone gives "Lee", and two empty parts give "".
     */
    public String getName() {

        StringBuilder builder = new StringBuilder();
        String firstname = getFirstname();
        if (!TextUtils.isEmpty(firstname)) {
            builder.append(firstname);
        }

        String lastname = getLastname();
        if (!TextUtils.isEmpty(lastname)) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(lastname);
        }

        return builder.toString();
    }

    /**
     * Resolves the session for the current event on every call, so the field lookups in the scan
     * constructor use that event's data.
     */
    private DaoSession getDaoSession() {
        return Application.getInstance().getSession(Application.getInstance().getCurrentEventId());
    }


}

/*
 * Adds static helpers that read the QR code configuration for the current event. Each helper gets
 * the session for Application's current event id, takes the last LeadsQRCode row from a query over
 * all rows, and falls back to an empty detached instance when there are none. String getters turn
 * empty values into defaults, and validity and content strings are split on "/" into a middle part
 * and trailing letter flags. Nothing is cached, so every helper call runs the query again.
 */
package com.alsadex.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.Application;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LeadsQRCode extends LeadsQRCodeBase {

	public LeadsQRCode() {
	}

	public LeadsQRCode(Long id) {
		super(id);
	}

	public LeadsQRCode(Long id, String idModule, String type, String format,
					   String separator, String prefix, String validity,
					   String content, String encode, Boolean hasLandingPage,
					   Integer fieldsCount, Long idQRCodeEncrypt) {
		super(id, idModule, type, format, separator, prefix, validity, content,
				encode, hasLandingPage, fieldsCount, idQRCodeEncrypt);
	}

	public static LeadsQRCode getLeadsQRCode() {
		// Runs the full query up to three times: once to test the size and, when rows exist, twice
		// more to index the last one. An empty table yields a new LeadsQRCode whose fields are all
		// null.
		return getLeadsQRCodeList().size() > 0 ? getLeadsQRCodeList().get(getLeadsQRCodeList().size() - 1) : new LeadsQRCode();
	}

	public static List<LeadsQRCode> getLeadsQRCodeList() {
		return Application.getInstance().getSession(Application.getInstance().getCurrentEventId()).getLeadsQRCodeDao().queryBuilder().build().list();
	}

	public static String getQRCodeType() {
		return !TextUtils.isEmpty(LeadsQRCode.getLeadsQRCode().getType()) ? LeadsQRCode.getLeadsQRCode().getType() : "";
	}

	public static String getQRCodeFormat() {
		// An empty or null format falls back to "qrcode"; the other string getters fall back to an
		// empty string.
		return !TextUtils.isEmpty(LeadsQRCode.getLeadsQRCode().getFormat()) ? LeadsQRCode.getLeadsQRCode().getFormat() : "qrcode";
	}

	public static String getQrCodeSeparator() {
		// Pattern.quote makes the separator literal for regex methods such as String.split: a
		// separator of "|" becomes \Q|\E, which matches only the pipe character.
		return !TextUtils.isEmpty(LeadsQRCode.getLeadsQRCode().getSeparator()) ? Pattern.quote(LeadsQRCode.getLeadsQRCode().getSeparator()) : "";
	}

	public static String getQRCodePrefix() {
		return !TextUtils.isEmpty(LeadsQRCode.getLeadsQRCode().getPrefix()) ? LeadsQRCode.getLeadsQRCode().getPrefix() : "";
	}

	public static String getQRCodeValidity() {
		String validityContains = "";
		String validity = LeadsQRCode.getLeadsQRCode().getValidity();
		if (!TextUtils.isEmpty(validity)) {
			// Limit -1 keeps empty segments, so "/abc/mi" splits into "", "abc", "mi". The
			// substring cuts at the last slash to "/abc", and replaceFirst removes the first
			// segment plus its slash, giving "abc". Input with fewer than two slashes returns an
			// empty string.
			String[] validityArray = validity.split("/", -1);
			if (validityArray.length > 2)
				validityContains = validity.substring(0, validity.lastIndexOf("/")).replaceFirst(validityArray[0] + "/", "");
		}

		return validityContains;
	}

	public static String getQRCodeContent() {
		String contentContains = "";
		String content = LeadsQRCode.getLeadsQRCode().getContent();
		if (!TextUtils.isEmpty(content)) {
			String[] contentArray = content.split("/", -1);
			if (contentArray.length > 2)
				contentContains = content.substring(0, content.lastIndexOf("/")).replaceFirst(contentArray[0] + "/", "");
		}

		return contentContains;
	}

	public static Integer getValidityFlag() {
		return getFlag(LeadsQRCode.getLeadsQRCode().getValidity());
	}

	public static Integer getContentFlag() {
		return getFlag(LeadsQRCode.getLeadsQRCode().getContent());
	}

	public static Integer getFlag(String input) {
		Integer flag = 0;
		if (!TextUtils.isEmpty(input)) {
			// Only the text after the last slash is inspected; with no slash the whole input
			// counts, so "time" yields 10. For "/abc/mi" the tail "mi" gives 10, "m" gives 8, "i"
			// gives 2, and any other tail or empty input gives 0.
			String[] arr = input.split("/", -1);
			String lastValue = arr[arr.length - 1];

			if (lastValue.contains("m") && lastValue.contains("i"))
				flag = 10;
			else if (lastValue.contains("m"))
				flag = 8;
			else if (lastValue.contains("i"))
				flag = 2;
		}
		return flag;
	}

	public static String getQRCodeEncode() {
		return !TextUtils.isEmpty(LeadsQRCode.getLeadsQRCode().getEncode()) ? LeadsQRCode.getLeadsQRCode().getEncode() : "";
	}

	public static Boolean getQRCodeHasLandingPage() {
		return LeadsQRCode.getLeadsQRCode().getHasLandingPage();
	}

	public static Integer getQRCodeFieldsCount() {
		return LeadsQRCode.getLeadsQRCode().getFieldsCount();
	}

	@Override
	public List<LeadsQRCodeFields> getLeadsQRCodeFieldsList() {
		// Unlike the inherited getter, this returns every LeadsQRCodeFields row in the current
		// event's session, not only those linked to this id, and it queries again on each call
		// instead of using the cached list.
		return Application.getInstance().getSession(Application.getInstance().getCurrentEventId()).getLeadsQRCodeFieldsDao().queryBuilder().build().list();
	}

	public void sortByOrderDisplay(List<LeadsQRCodeFields> fields) {
		Collections.sort(fields, new Comparator<LeadsQRCodeFields>() {
			@Override
			public int compare(LeadsQRCodeFields leadsQRCodeFields, LeadsQRCodeFields leadsQRCodeFields2) {
				// A null orderDisplay counts as -1, so such fields sort before order 0;
				// Collections.sort is stable, so ties keep their input order. Example: orders 3,
				// null, 1 end as null, 1, 3.
				int left = leadsQRCodeFields.getOrderDisplay() == null ? -1 : leadsQRCodeFields.getOrderDisplay();
				int right = leadsQRCodeFields2.getOrderDisplay() == null ? -1 : leadsQRCodeFields2.getOrderDisplay();

				return left - right;
			}
		});
	}

	public static String getQRCodeEncryptName() {
		return LeadsQRCode.getLeadsQRCode().getLeadsQRCodeEncrypt() != null ? LeadsQRCode.getLeadsQRCode().getLeadsQRCodeEncrypt().getName() : null;
	}

	public static LeadsQRCodeEncryptArguments getQRCodeEncryptArguments() {
		return LeadsQRCode.getLeadsQRCode().getLeadsQRCodeEncrypt() != null ? LeadsQRCode.getLeadsQRCode().getLeadsQRCodeEncrypt().getLeadsQRCodeEncryptArguments() : null;
	}
}

/*
 * Turns a scanned barcode holding address-book data (VCARD or MECARD) into an Encounter stored in
 * the current session. handleScan parses the zxing Result, then saveContact inserts it, so the
 * insert has already happened by the time the result is returned.
 */
package com.alsadex.dispatch;

import android.content.Context;

import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.alsadex.Application;
import com.alsadex.models.Encounter;

public class ContactScanHandler {
	private Context context;
	private long eventId;

	public ContactScanHandler(Context context, long eventId) {
		this.context = context;
		this.eventId = eventId;
	}
	
	/**
	 * Takes an AddressBookParsedResult (VCARD or MECARD) and converts it to a contact.
	 */
	public boolean handleScan(Result result) {		
		AddressBookParsedResult parsedResult = (AddressBookParsedResult) ResultParser.parseResult(result);
		saveContact(parsedResult, result);
		
		// True only when parsing produced a contact, which saveContact has just inserted.
		return parsedResult != null;
	}		
	
	private void saveContact(AddressBookParsedResult parsedResult, Result result) {
		if (parsedResult != null) {
			Encounter contact = new Encounter(parsedResult);
			// Inserts into the application's current session, whatever eventId this handler holds.
			Application.getInstance().getCurrentSession().getEncounterDao().insert(contact);
		}
	}
}

/*
 * NFC push callback that turns an Encounter into vCard 3.0 text and wraps it in a one-record NDEF
 * message with MIME type text/vcard. Each contact field is written as its own line only when it is
 * non-empty, and lines are separated by a bare newline.
 */
package com.alsadex.common.nfc;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.text.TextUtils;

import com.alsadex.models.Encounter;

public class VCardNfcCallback implements NfcAdapter.CreateNdefMessageCallback {
	
	private Encounter encounter;
	
	public VCardNfcCallback (Encounter encounter) {
		this.encounter = encounter;
	}
	
	@Override
	public NdefMessage createNdefMessage(NfcEvent event) {
		StringBuilder vcardContent = new StringBuilder();
		vcardContent.append("BEGIN:VCARD");
		vcardContent.append('\n');
		vcardContent.append("VERSION:3.0");
		vcardContent.append('\n');
		
		// N lists the last name before the first name, separated by a semicolon. Both the N and FN
		// lines depend only on getName being non-empty.
		if (!TextUtils.isEmpty(encounter.getName())) {
			vcardContent.append("N:").append(encounter.getLastname()).append(';').append(encounter.getFirstname());
			vcardContent.append('\n');
			vcardContent.append("FN:").append(encounter.getName());
			vcardContent.append('\n');
		}
		
		if (!TextUtils.isEmpty(encounter.getAddress())) {
			vcardContent.append("ADR:").append(encounter.getAddress());
			vcardContent.append('\n');
		}
		
		if (!TextUtils.isEmpty(encounter.getCompany())) {
			vcardContent.append("ORG:").append(encounter.getCompany());
			vcardContent.append('\n');
		}
		
		if (!TextUtils.isEmpty(encounter.getFunction())) {
			vcardContent.append("TITLE:").append(encounter.getFunction());
			vcardContent.append('\n');
		}
		
		if (!TextUtils.isEmpty(encounter.getMail())) {
			vcardContent.append("EMAIL:").append(encounter.getMail());
			vcardContent.append('\n');
		}
		
		if (!TextUtils.isEmpty(encounter.getPhone())) {
			vcardContent.append("TEL:").append(encounter.getPhone());
			vcardContent.append('\n');
		}
		
		if (!TextUtils.isEmpty(encounter.getSite())) {
			vcardContent.append("URL:").append(encounter.getSite());
			vcardContent.append('\n');
		}
		
		if (!TextUtils.isEmpty(encounter.getBadge())) {
			vcardContent.append("NOTE:").append(encounter.getBadge());
			vcardContent.append('\n');
		}

		vcardContent.append("END:VCARD");

		// The record type is the MIME string's bytes and the record ID is empty. getBytes uses the
		// platform default charset, so non-ASCII field values are encoded in that charset.
		NdefRecord rec = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "text/vcard".getBytes(), new byte[0], vcardContent.toString().getBytes());
        return new NdefMessage(new NdefRecord[]{ rec });
	}

}

/*
 * Handles data read from an NFC tag and opens the matching screen. dispatchNfc stores the raw data
 * and type in fields, and handleUri reads them later. For a URI tag, handleUri takes an event id
 * from the first path segment and the module and data from the "gemodule" and "gedata" query
 * parameters. When that event's data is loaded, it hands off to a registry dispatcher or the
 * "confi" vote flow. Otherwise it starts SplashActivity with the stored raw data and type.
 */
package com.alsadex.dispatch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alsadex.Application;
import com.alsadex.dispatch2.BaseDispatcher;
import com.alsadex.dispatch2.DispatcherRegistry;
import com.alsadex.entities.SplitRecord;
import com.alsadex.eventdata.EventDataLoader;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.start.splash.SplashActivity;

public class NfcDispatcher {
	private Context context;
	private String nfcData;
	private NfcType nfcType;

	public NfcDispatcher(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns whether the tap should be recorded. Any exception from handleUri, such as a missing
	 * or non-numeric first path segment, is logged and yields false.
	 */
	public boolean dispatchNfc(String data, NfcType type) {
		boolean result = false;
		nfcData = data;
		nfcType = type;
		
		if (type == NfcType.TYPE_URI) {
			Uri uri = Uri.parse(data);
			if (uri != null) {
				try {
					result = handleUri(uri);

				} catch (Exception e) {
					timber.log.Timber.w(e, "Error while dispatching NFC with uri %s", data);
				}
			}
		} else if (type == NfcType.TYPE_VCARD) {
			result = handleVcard(data);
			
		} else {
			// Reached for TYPE_MECARD, which clears nfcData but keeps nfcType.
			nfcData = null;
		}
		
		return result;
	}
	
	private boolean handleVcard(String vcard) {
		// vCard payloads are not handled
		return false;
	}

	private boolean handleUri(Uri uri) {
		String moduleName = uri.getQueryParameter("gemodule");
		String extra = uri.getQueryParameter("gedata");
		
		// A path of "/123/x" gives eventId 123. An empty path or non-numeric segment throws here,
		// and dispatchNfc catches it.
		long eventId = Long.parseLong(uri.getPathSegments().get(0));
		
		boolean shouldRecord = false;

		// This checks the data of the event id from the URI.
		if (EventDataLoader.getInstance().hasEventData(eventId)) {
			BaseDispatcher dispatcher = DispatcherRegistry.create(context, moduleName, eventId);
			if (dispatcher != null) {
				// Enabling lets a missing or unmatched gedata fall back to the module's default
				// screen. setNfc makes launchActivity mark the intent with key_nfc=true.
				dispatcher.setEnabled(true);
				dispatcher.setNfc(true);
				shouldRecord = dispatcher.dispatch(extra);
			
			} else if ("confi".equals(moduleName)) {
				SplitRecord sr = null;
				try {
					sr = new SplitRecord(extra);
					
				} catch (IllegalArgumentException iae) {
					// Not a splitrecord link
				}
				
				// Only a split record whose first part is "vote" opens the vote action. Anything
				// else leaves shouldRecord false.
				if (sr != null && "vote".equals(sr.getFirst())) {
					Intent intent = new Intent(context, GEMainActivity.class);
					
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					intent.setAction("key_action_vote");
					intent.putExtra("key_vote", sr);
					context.startActivity(intent);
					
					shouldRecord = true;
				}
			}
			
		} else {
			// The event's data is not loaded, so the raw tag data and type are forwarded to
			// SplashActivity with the event id. The tap counts as recorded.
			Intent intent = new Intent(context, SplashActivity.class);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.putExtra("key_event_id", eventId);
			intent.putExtra("key_nfc_data", nfcData);
			intent.putExtra("key_nfc_type", nfcType);
			intent.putExtra("key_nfc", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);

			shouldRecord = true;
		}
		
		return shouldRecord;
	}
	
	/**
	 * TYPE_MECARD has no branch of its own in dispatchNfc.
	 */
	public enum NfcType {TYPE_URI, TYPE_VCARD, TYPE_MECARD};
}

/*
 * Keeps a context and an address. On perform it hands both to IntentFactory.showAddress, and any
 * exception from that launch is logged as a warning with the address rather than thrown.
 */
package com.alsadex.common.action;

import android.content.Context;

import com.alsadex.utils.IntentFactory;

public class AddressAction implements ActionHandler {
	
	private String address;
	private Context context;
	
	public AddressAction(Context context, String address) {
		this.address = address;
		this.context = context;
	}

	@Override
	public void perform() {
        try {
            IntentFactory.showAddress(context, address);
        } catch (Exception e) {
            timber.log.Timber.w(e, "Unable to launch Address activity with address %s", address);
        }
    }
}

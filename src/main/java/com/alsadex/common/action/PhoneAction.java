/*
 * Keeps a context and a phone number. On perform it passes both to IntentFactory.callPhone, and a
 * failed launch is logged as a warning with the number rather than thrown.
 */
package com.alsadex.common.action;

import android.content.Context;

import com.alsadex.utils.IntentFactory;

public class PhoneAction implements ActionHandler {
	
	private String phone;
	private Context context;
	
	public PhoneAction(Context context, String phone) {
		this.phone = phone;
		this.context = context;
	}

	@Override
	public void perform() {
        try {
            IntentFactory.callPhone(context, phone);
        } catch (Exception e) {
            timber.log.Timber.w(e, "Unable to launch Phone Number activity with number %s", phone);
        }
	}

}

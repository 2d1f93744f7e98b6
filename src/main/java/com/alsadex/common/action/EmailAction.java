/*
 * Keeps a context and a mail address. On perform it passes both to IntentFactory.sendMail, and any
 * exception is logged as a warning instead of being allowed to propagate.
 */
package com.alsadex.common.action;

import android.content.Context;

import com.alsadex.utils.IntentFactory;

public class EmailAction implements ActionHandler {
	
	private String mail;
	private Context context;
	
	public EmailAction(Context context, String mail) {
		this.mail = mail;
		this.context = context;
	}

	@Override
	public void perform() {

        try {
            IntentFactory.sendMail(context, mail);
        } catch (Exception e) {
            timber.log.Timber.w(e, "Unable to launch Mail activity with mail %s", mail);
        }
    }

}

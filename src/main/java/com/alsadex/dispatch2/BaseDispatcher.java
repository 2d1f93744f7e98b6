/*
 * Common base for the module dispatchers that DispatcherRegistry creates. A subclass's dispatch
 * converts the raw target and calls dispatchTarget. dispatchTarget tries matchesTarget and, when
 * the dispatcher is enabled, falls back to dispatchDefault. Callers set the flags through chained
 * setters before dispatching, and launchActivity copies them onto each intent a subclass starts
 * through it.
 */
package com.alsadex.dispatch2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alsadex.Application;
import com.alsadex.models.LnsCategory;

public abstract class BaseDispatcher<A> implements Dispatchable<A> {
	protected Context context;
	protected boolean nfc;
	protected boolean qrcode;
	protected String nfcQrcodeAction;
	/**
	 * Starts as an empty string, so getExtra returns non-null unless setExtra(null) is called.
	 */
	private String extra = "";
	/**
	 * Off by default, so unmatched or null targets return false unless a caller or subclass
	 * enables the default.
	 */
	private boolean enabled;
	private long eventId;
	private boolean clearStack;
	private boolean newTask;

	public BaseDispatcher(Context context, long eventId) {
		this.context = context;
		this.nfc = false;
		this.qrcode = false;
		this.enabled = false;
		this.eventId = eventId;
		this.clearStack = true; 
		this.newTask = false;
	}
	
	/**
	 * Returns whether the dispatch should be recorded. A null target never reaches matchesTarget,
	 * only the default when enabled.
	 */
	public final boolean dispatchTarget(A target) {		
		if (target == null) {
			return isEnabled() ? dispatchDefault() : false;
		}
		
		boolean shouldRecord = matchesTarget(target);
		LnsCategory category = Application.getInstance().getCurrentSession().getLnsCategoryDao().load(String.valueOf(target));
		if (category != null) {
		}
		
		// matchesTarget runs first, so a matched target never triggers the default as well.
		if (!shouldRecord && isEnabled()) {
			shouldRecord = dispatchDefault();
		}
		
		return shouldRecord;
	}
	
	protected void launchActivity(Intent intent) {
		intent.putExtra("key_clear_stack", clearStack);
		intent.putExtra("key_nfc", nfc);
		intent.putExtra("key_qrcode", qrcode);
		intent.putExtra("key_nfcqrcode_action", nfcQrcodeAction);
		intent.putExtra("key_event_id", eventId);
		
		// Android requires FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity context;
		// newTask forces it even from an Activity.
		if (!(context instanceof Activity) || newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		context.startActivity(intent);
	}
	
	/**
	 * The context must be an Activity, or the cast throws ClassCastException. The activity returns
	 * RESULT_OK with the intent to whoever started it for a result, then finishes.
	 */
	protected void finishWithResult(Intent intent) {
		((Activity) context).setResult(Activity.RESULT_OK, intent);
		((Activity) context).finish();
	}
	
	protected abstract boolean dispatchDefault();
	
	protected abstract boolean matchesTarget(A target);

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * The setters return this so that configuration can be chained before dispatch.
	 */
	public BaseDispatcher<A> setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	public BaseDispatcher<A> setNfc(boolean nfc) {
		this.nfc = nfc;
		return this;
	}

	public BaseDispatcher<A> setQrcode(boolean qrcode) {
		this.qrcode = qrcode;
		return this;
	}
	
	public BaseDispatcher<A> setNfcQrcodeAction(String nfcQrcodeAction) {
		this.nfcQrcodeAction = nfcQrcodeAction;
		return this;
	}


	public BaseDispatcher<A> setExtra(String extra) {
		this.extra = extra;
		return this;
	}
	
	public BaseDispatcher<A> setClearStack(boolean clearStack) {
		this.clearStack = clearStack;
		return this;
	}
	
	public BaseDispatcher<A> setNewTask(boolean newTask) {
		this.newTask = newTask;
		return this;
	}
	
	public String getExtra() {
		return extra;
	}
	
	public long getEventId() {
		return eventId;
	}
}

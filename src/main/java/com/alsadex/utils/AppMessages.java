/*
 * Builds overlay MessageBanner instances for three cases: an unconfirmed e-mail address, a saved
 * picture, and Bluetooth being off. Each method inflates its own layout, wires the action button,
 * sets a ten-second duration and returns the banner without showing it, so the caller decides when
 * it appears. dismissMessage is the one method here that shows a banner. Buttons that would launch
 * another app are hidden together with their divider when no installed activity can handle the
 * intent.
 */
package com.alsadex.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.requests.RequestTag;
import com.alsadex.common.ui.spans.BoldUnderlineSpan;
import de.greenrobot.event.EventBus;
import com.banner.widget.MessageBanner;

public class AppMessages {

	/**
	 * parentView is optional; when it is null setParent is skipped and the banner keeps the parent
	 * MessageBanner uses by default.
	 */
	public static MessageBanner createEmailNotConfirmedMessage(final Activity activity, ViewGroup parentView) {
		final MessageBanner banner = new MessageBanner(activity);
		banner.setDuration(10000);
		if (parentView != null) banner.setParent(parentView);

		final View view = LayoutInflater.from(activity).inflate(R.layout.appmsg_email_not_confirmed, null, false);

		// The message text carries a clickable span, so the TextView needs LinkMovementMethod for
		// taps on that span to reach its onClick.
		SpannableStringBuilder spannable = buildEmailNotConfirmedText(activity.getResources());

		final TextView message = (TextView) view.findViewById(R.id.textview1);
		message.setText(spannable);
		message.setMovementMethod(LinkMovementMethod.getInstance());

		final Intent intent = IntentFactory.createEmailAppIntent();
		// resolveActivity returns null when no installed app handles the intent; checking first
		// means the button is never shown when a tap would throw ActivityNotFoundException.
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			view.findViewById(R.id.button_open_email).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					v.getContext().startActivity(intent);
				}
			});
		} else {
			view.findViewById(R.id.divider).setVisibility(View.GONE);
			view.findViewById(R.id.button_open_email).setVisibility(View.GONE);
		}
		banner.setOverlay(true);
		banner.setView(view);

		return banner;
	}

	private static SpannableStringBuilder buildEmailNotConfirmedText(Resources resources) {
		SpannableStringBuilder spannable = new SpannableStringBuilder();
		spannable.append(resources.getString(R.string.connection_createaccount_confirmemail));
		// spanStart marks where the appended " (change account)" part begins, so only that part is
		// bold, underlined and clickable; with a 40-character message the span runs from 40 to the
		// end.
		final int spanStart = spannable.length();

		spannable.append(String.format(" (%s)", resources.getString(R.string.change_account)));

		spannable.setSpan(new BoldUnderlineSpan() {
			@Override
			public void onClick(View widget) {
				// Clears every banner, this one included, then posts a new RequestTag on the
				// default EventBus for subscribers to act on.
				MessageBanner.cancelAll();
				EventBus.getDefault().post(new RequestTag());
			}
		}, spanStart, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	public static void dismissMessage(MessageBanner banner) {
		// Cancels all queued banners first, then shows this one, so it is the only one on screen.
		MessageBanner.cancelAll();
		banner.show();
	}

	public static MessageBanner createPictureSavedMessage(final Activity activity, ViewGroup parentView, final Uri uri) {
		final MessageBanner banner = new MessageBanner(activity);
		banner.setDuration(10000);
		if (parentView != null) banner.setParent(parentView);

		final View view = LayoutInflater.from(activity).inflate(R.layout.appmsg_picture_saved, null, false);

		final Intent intent = IntentFactory.createViewImageIntent(uri);
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			// The picture layout reuses the button_open_email id, but here a tap opens the saved
			// image at uri in a viewer app.
			view.findViewById(R.id.button_open_email).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					v.getContext().startActivity(intent);
				}
			});
		} else {
			view.findViewById(R.id.divider).setVisibility(View.GONE);
			view.findViewById(R.id.button_open_email).setVisibility(View.GONE);
		}
		banner.setOverlay(true);
		banner.setView(view);

		return banner;
	}
	
	/**
	 * Takes no parent view, so the banner always uses MessageBanner's default parent.
	 */
	public static MessageBanner createBluetoothDisabledMessage(final Activity activity) {
		final MessageBanner banner = new MessageBanner(activity);
		banner.setDuration(10000);

		final View view = LayoutInflater.from(activity).inflate(R.layout.appmsg_bluetooth, null, false);
		view.findViewById(R.id.button_bluetooth).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BluetoothHelper.enableBluetooth();
				// The banner is captured as final so the click can hide it right after asking the
				// adapter to turn on.
				banner.hide();
			}
		});
		
		banner.setOverlay(true);
		banner.setView(view);

		return banner;
	}

}

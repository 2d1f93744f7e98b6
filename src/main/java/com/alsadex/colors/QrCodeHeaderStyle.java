package com.alsadex.colors;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;

/**
 * Fixed localized title and label; its static instance is never assigned, only cleared by resetInstance.
 */
public class QrCodeHeaderStyle extends HeaderStyle {

	private static QrCodeHeaderStyle instance = null;

	@Override
	public String getTitle() {
		return Application.getInstance().getString(R.string.qrcode);
	}

	@Override
	public String getLabel() {
		return Application.getInstance().getString(R.string.qrcode);
	}

	public static void resetInstance() {
		instance = null;
	}
}

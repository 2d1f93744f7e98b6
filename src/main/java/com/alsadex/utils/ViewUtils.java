/*
 * Applies enabled state through a view tree and turns on default layout animations.
 */
package com.alsadex.utils;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

	@SuppressWarnings("rawtypes")
	public static void setEnabledRecursively(Class clazz, View v, boolean enabled) {
		if (clazz.isInstance(v)) {
			v.setEnabled(enabled);
		}

		if (v instanceof ViewGroup) {
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				setEnabledRecursively(clazz, ((ViewGroup) v).getChildAt(i), enabled);
			}
		}
	}

	public static void enableLayoutTransition(ViewGroup viewGroup) {
		if (DeviceInfo.isIcsOrLater()) {
			viewGroup.setLayoutTransition(new LayoutTransition());
		}
	}
}

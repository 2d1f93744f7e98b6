/*
 * Plain HeaderStyle kept as its own lazily created singleton, built from the current event's
 * general design.
 */
package com.alsadex.colors;

public class DefaultHeaderStyle extends HeaderStyle {

	private static DefaultHeaderStyle instance = null;

	public static DefaultHeaderStyle getInstance() {
		if (needsInstance(instance)) {
			synchronized (DefaultHeaderStyle.class) {
				if (needsInstance(instance)) {
					instance = new DefaultHeaderStyle();
				}
			}
		}
		return instance;
	}

}

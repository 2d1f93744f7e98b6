/*
 * Singleton that reads the website link once, at construction, from the preference "wwwlink_" plus
 * the current event id, defaulting to "". reset drops the instance so the next getInstance reads
 * the preference again.
 */
package com.alsadex.modules2;

import com.alsadex.Application;

public class WebsiteModule extends ModuleSource {

	private static WebsiteModule instance = null;
	private String wwwLink;
	
	public static WebsiteModule getInstance() {
		if (isStale(instance)) {
			synchronized (WebsiteModule.class) {
				if (isStale(instance)) {
					instance = new WebsiteModule();
				}
			}
		}
		return instance;
	}

	protected WebsiteModule() {
		super();
		// Uses the current event id rather than a parameter, so the link belongs to whichever
		// event was current when the instance was built.
		wwwLink = Application.getInstance().getPrefs()
				.getString("wwwlink_" + Application.getInstance().getCurrentEventId(), "");
	}

	public static String getModuleKey() {
		return "wwwlink";
	}

	@Override
	public String getModuleType() {
        return getModuleKey();
	}
	public String getWwwLink() {
		return wwwLink;
	}
	
	public static void reset() {
		instance = null;
	}
}

package com.alsadex.modules2;

import com.alsadex.Application;

/**
 * The link is read once from preferences when built, so a change in preferences needs reset() to
 * be seen.
 */
public class WebsiteModule extends ModuleSource {

	private static WebsiteModule instance22 = null;
	private String wwwLink;
	
	public static WebsiteModule getInstance() {
		if (isStale(instance22)) {
			synchronized (WebsiteModule.class) {
				if (isStale(instance22)) {
					instance22 = new WebsiteModule();
				}
			}
		}
		return instance22;
	}

	protected WebsiteModule() {
		super();
		// Keyed by the current event, e.g. event 42 reads "wwwlink_42"; a missing key gives "".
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
		instance22 = null;
	}
}

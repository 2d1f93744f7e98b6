/*
 * Singleton for the search module whose only behaviour is its "search" key. getInstance builds it
 * lazily under a class lock, and reset drops the instance so the next call creates a new one.
 */
package com.alsadex.modules2;

public class SearchModule extends ModuleSource {

	private static SearchModule instance = null;

	public static SearchModule getInstance() {
		if (isStale(instance)) {
			synchronized (SearchModule.class) {
				if (isStale(instance)) {
					instance = new SearchModule();
				}
			}
		}
		return instance;
	}

	protected SearchModule() {
		super();
	}

	public static String getModuleKey() {
		return "search";
	}

	@Override
	public String getModuleType() {
        return getModuleKey();
	}

	public static void reset() {
		instance = null;
	}
}

package com.alsadex.colors;

/**
 * Color theme singleton whose instance can be reset
 */
public class CachedTheme extends HeaderStyle {
	 private static CachedTheme instance;
	 
	 /**
	  * Gets the instance of the theme
	  * @return the instance of the theme
	  */
	 public static CachedTheme getInstance() {
		 if (needsNewInstance(instance)) {
			 // Checked again under the class lock, so two threads that both passed the first check
			 // build only one theme.
			 synchronized (CachedTheme.class) {
				 if (needsNewInstance(instance)) {
					 instance = new CachedTheme();
				 }
			 }
		 }
		 
		 return instance;
	 }
	 
	 /**
	  * Reset the instance
	  */
	 public static void reset() {
		 // Clearing the field is the only reset. The next getInstance call passes the null field
		 // to needsNewInstance to decide whether to build a new theme.
		 instance = null;
	 }
}

package com.alsadex.colors;

/**
 * Class representing the default color theme
 */
public class DefaultTheme extends HeaderStyle {
	 private static DefaultTheme instance;
	 
	 /**
	  * Gets the instance of the default theme
	  * @return the instance of the default theme
	  */
	 public static DefaultTheme getInstance() {
		 if (needsNewInstance(instance)) {
			 // Checked again under the class lock, so concurrent first callers share one
			 // DefaultTheme.
			 synchronized (DefaultTheme.class) {
				 if (needsNewInstance(instance)) {
					 instance = new DefaultTheme();
				 }
			 }
		 }
		 
		 return instance;
	 }
}

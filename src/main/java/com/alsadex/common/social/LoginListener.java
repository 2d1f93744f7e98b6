/*
 * Callback through which login helpers report a loaded profile or a failed login.
 */
package com.alsadex.common.social;

public interface LoginListener {
	
	public void onProfileLoaded(UserProfile profile);
	
	public void onLoginFailed();

}

package com.baidu.searchbox.login;

/**
 * Implemented by callers who want to be notified when login state changed. 
 */
public interface LoginStateCallback {
	/**
	 * Will be called to indicate login state.
	 *
	 * @param wasLoggedIn
	 *         Login state before the change.
	 * @param loggedIn
	 *         Login state.
	 */
	public void onLoginStateChanged(boolean wasLoggedIn, boolean loggedIn);
}

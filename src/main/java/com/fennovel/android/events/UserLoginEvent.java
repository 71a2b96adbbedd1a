/*
 * Event whose flag reports the user's login state.
 */
package com.fennovel.android.events;

public class UserLoginEvent {

	public boolean login;

	public UserLoginEvent(boolean login) {
		this.login = login;
	}

}

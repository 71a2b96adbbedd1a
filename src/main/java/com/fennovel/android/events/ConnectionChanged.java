/*
 * Event carrying the latest network connectivity state, posted by NetworkChangeReceiver.
 */
package com.fennovel.android.events;

public class ConnectionChanged {

	public boolean connected;

	public ConnectionChanged(boolean connected) {
		this.connected = connected;
	}
	
}

/*
 * Event reporting whether the user's site list was updated.
 */
package com.fennovel.android.events;

public class RebelUserSitesUpdated {

	public final boolean updated;

	public RebelUserSitesUpdated(boolean updated) {
		this.updated = updated;
	}

}

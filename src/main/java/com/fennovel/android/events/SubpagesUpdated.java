/*
 * Event for a change to a site's subpages, with a timestamp and optionally the subpage list.
 */
package com.fennovel.android.events;

import java.util.List;

public class SubpagesUpdated {

	public final int siteid;
	public final long timestamp; 
	/**
	 * Raw List that stays null when the two-argument constructor is used.
	 */
	public List subpages;

	public SubpagesUpdated(int siteid, long timestamp) {
		this.siteid = siteid;
		this.timestamp = timestamp;
	}
	
	public SubpagesUpdated(int siteid, long timestamp, List subpages) {
		this.siteid = siteid;
		this.timestamp = timestamp;
		this.subpages = subpages;
	}


}

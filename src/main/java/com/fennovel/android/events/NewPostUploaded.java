/*
 * Event holding a site id and timestamp for a newly uploaded post.
 */
package com.fennovel.android.events;

public class NewPostUploaded {

	public final int siteid;
	public final long timestamp;

	public NewPostUploaded(int siteid, long timestamp) {
		this.siteid = siteid;
		this.timestamp = timestamp;
	}

}

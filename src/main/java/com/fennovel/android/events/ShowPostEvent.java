/*
 * Event naming a post to show, by site id and post id.
 */
package com.fennovel.android.events;

public class ShowPostEvent {

	public int siteId;
	public long postId;

	public ShowPostEvent(int siteId, long postId) {
		this.siteId = siteId;
		this.postId = postId;
	}
}

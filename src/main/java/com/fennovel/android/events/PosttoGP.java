/*
 * Event carrying a text and a URL to share.
 */
package com.fennovel.android.events;

public class PosttoGP {

	public final String text;
	public final String url;

	public PosttoGP(String text, String url) {
		this.text = text;
		this.url = url;
	}

}

/*
 * Models one user entry from the whoshere lists, parsed from JSON and Serializable so it can be
 * passed between Android components.
 */
package com.fennovel.android.api.community;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WhoIsHere implements Serializable {
	private static final long serialVersionUID = 1172895487955122L;
	
	/**
	 * Integer codes for the new, active and popular lists.
	 */
	public final static int NEW = 0;
	public final static int ACTIVE = 1;
	public final static int POPULAR = 2;

	@Expose
	@SerializedName("id")
	public long id;

	@Expose
	@SerializedName("name")
	public String name;

	@Expose
	@SerializedName("logo")
	public String logo;

	@Expose
	@SerializedName("about_html")
	public String about_html;

	/**
	 * Boxed, so it stays null when the key is missing from the response.
	 */
	@Expose
	@SerializedName("following_status")
	public Boolean following_status;

	public void WhoIsHere() {}
}

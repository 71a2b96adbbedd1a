/*
 * Event describing a site the user started following, with name, title, id and an optional logo.
 */
package com.fennovel.android.events;

public class NewFollowingSite {

	public final String sitename;
	public final String sitetitle;
	/**
	 * Not final, so the three-argument constructor can leave it null when no logo is given.
	 */
	public String sitelogo;
	public final int siteid;
	
	public NewFollowingSite(String sitename, String sitetitle, String sitelogo,
			int siteid) {
		super();
		this.sitename = sitename;
		this.sitetitle = sitetitle;
		this.sitelogo = sitelogo;
		this.siteid = siteid;
	}
	
	public NewFollowingSite(String sitename, String sitetitle, int siteid) {
		super();
		this.sitename = sitename;
		this.sitetitle = sitetitle;
		this.siteid = siteid;
	}
	
}

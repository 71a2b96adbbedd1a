/*
 * Event holding the id and name of a newly created site.
 */
package com.fennovel.android.events;

public class NewSiteCreated {

	public final int siteid;
	public final String sitename;
	
	public NewSiteCreated(int siteid, String sitename) {
		super();
		this.siteid = siteid;
		this.sitename = sitename;
	}
	
	
	

}

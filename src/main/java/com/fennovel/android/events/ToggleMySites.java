/*
 * Event asking for the my-sites list to expand or collapse.
 */
package com.fennovel.android.events;

public class ToggleMySites {

	public static final int EXPAND = 1;
	public static final int COLLAPSE = 0;

	/**
	 * -1 means no action was given, distinct from EXPAND and COLLAPSE.
	 */
	private int action  = -1;
	
	public ToggleMySites() {}
	
	public ToggleMySites(int action) {
		super();
		this.action = action;
	}
	
	public int getAction(){
		return action;
	}
}

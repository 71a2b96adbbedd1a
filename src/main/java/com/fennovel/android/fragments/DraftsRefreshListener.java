/*
 * Swipe-to-refresh handler that shows the spinner, sets needsReload so the next response is
 * cached, and asks the fragment to load drafts again.
 */
package com.fennovel.android.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

final class DraftsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	private final DraftsFragment fragment; 
	
	DraftsRefreshListener(DraftsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onRefresh() {
		
		fragment.mSwipeRefreshLayout.setRefreshing(true);
		
    	fragment.needsReload = true;
    	
		fragment.loadDrafts(); 
					
	}

}

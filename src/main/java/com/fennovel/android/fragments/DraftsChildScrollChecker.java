/*
 * Tells the swipe-refresh layout whether the drafts list can still scroll up, so a pull starts a
 * refresh only at the top.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.util.GeneralSwipeRefreshLayout;

final class DraftsChildScrollChecker implements GeneralSwipeRefreshLayout.OnChildScrollUpListener {



	private final DraftsFragment fragment;
	DraftsChildScrollChecker(DraftsFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final boolean canChildScrollUp() {
    	
			// Returns true only when drafts exist and the list is not at its top: first visible
			// row past 0, first row not laid out yet, or its top above the edge (e.g. -12 px). An
			// empty list always returns false.
			if(fragment.adapter.getCount() > 0 && (fragment.mPtRlv.getFirstVisiblePosition() > 0 || fragment.mPtRlv.getChildAt(0) == null ||  fragment.mPtRlv.getChildAt(0).getTop() < 0))
		        	return true;
		        else    
		        	return false;
	}

}

/*
 * Handles the reply to the site-drafts request made by DraftsLoadTask. On success it takes the
 * draft list from the bootstrap response, caches it when this was not a paging load, shows it and
 * stops the refresh spinner. On failure it hides the loading views and stops the spinner, and
 * alerts only when the page is visible to the user.
 */
package com.fennovel.android.fragments;

import android.view.View;

import com.fennovel.android.R;
import com.fennovel.android.api.bootstrap_whitelabel.GetBootstrapResponse;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class SiteDraftsCallback implements Callback {

    private final DraftsLoadTask parent;
	SiteDraftsCallback(DraftsLoadTask parent) {
		this.parent = parent;
	}
	
	@Override
	public final void success(Object t, Response rawResponse) {

        // The drafts come inside a bootstrap response and are read through getDraftList().
        GetBootstrapResponse bootStrapInfo = (GetBootstrapResponse)t;
        // Replies that arrive after the fragment detaches are dropped, since its views and
        // getActivity() can no longer be used.
        if(parent.fragment.isAdded()) {
        	// A fresh load is cached first; paging only shows the drafts.
        	if(!parent.fragment.pendingRefresh)
        		DraftsFragment.processDraftsInBackground(parent.fragment, bootStrapInfo.getDraftList());
        		
        	DraftsFragment.displayDrafts(parent.fragment, bootStrapInfo.getDraftList());
        	// The spinner is stopped explicitly here after the drafts are shown.
        	parent.fragment.mSwipeRefreshLayout.setRefreshing(false);
        
        }
	}

	@Override
	public final void failure(RetrofitError error) { 
		// The same isAdded guard protects the views and getString() on failure.
		if(parent.fragment.isAdded())
		{        			
			parent.fragment.mProgressBar.setVisibility(View.GONE);
			parent.fragment.mTextviewLoading.setVisibility(View.GONE);
			parent.fragment.mSwipeRefreshLayout.setRefreshing(false);
			// Only a visible page shows the alert; a hidden one fails quietly with its loading
			// views cleared.
			if(parent.fragment.userVisible)
			Crouton.makeText(parent.fragment.getActivity(), parent.fragment.getString(R.string.connection_problem), Style.ALERT)
			.show();	   			
		}
	}
}

package com.fennovel.android.fragments;

import android.view.View;

import com.fennovel.android.R;
import com.fennovel.android.data.RebelBlocObject;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class RealDraftsCallback implements Callback {
	private final DraftsLoadTask parent;
	RealDraftsCallback(DraftsLoadTask parent) {
		this.parent = parent;
	}	
	@Override
	public final void success(Object t, Response rawResponse) {
		List<RebelBlocObject> r = (List<RebelBlocObject>) t;		
		// The forced update is done; called before the isAdded check, so it runs even after detach.
		DraftsFragment.resetForceUpdate(parent.fragment);
		if(parent.fragment.isAdded()) {       		
			// needsReload caches the first response; unlike site drafts, the refresh spinner
			// isn't stopped here (showing the drafts stops it).
			if(parent.fragment.needsReload) {
	        	parent.fragment.needsReload = false;
				DraftsFragment.processDraftsInBackground(parent.fragment, r);
			
	    		}
			DraftsFragment.displayDrafts(parent.fragment, r);
			
		}
	}
	@Override
	public final void failure(RetrofitError error) {
		// Same cleanup as SiteDraftsCallback.failure.
		if(parent.fragment.isAdded()) {       			
				parent.fragment.mProgressBar.setVisibility(View.GONE);
				parent.fragment.mTextviewLoading.setVisibility(View.GONE);
				parent.fragment.mSwipeRefreshLayout.setRefreshing(false);
				if(parent.fragment.userVisible)
				Crouton.makeText(parent.fragment.getActivity(), parent.fragment.getString(R.string.connection_problem), Style.ALERT)
				.show();
				
		}
	}	
}

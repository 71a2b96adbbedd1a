/*
 * Receives the stages of a site and rebuilds the fragment's subPages list with a synthetic "All"
 * entry first, then posts the spinner setup to the UI thread. Errors are only reported to
 * Crashlytics.
 */
package com.fennovel.android.fragments;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.R;
import com.fennovel.android.api.subpages.SubPageVO;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class StagesCallback implements Callback
{
	final DraftsLoadTask parent;
	StagesCallback(DraftsLoadTask parent) {
		this.parent = parent;
	}
	@Override
	public final void success(Object t, Response response) {
		List<SubPageVO> subPages = (List<SubPageVO>) t;
		// Stops if the fragment has detached, since getString() and runOnUiThread need the
		// activity.
		if(!parent.fragment.isAdded() || parent.fragment.getActivity() == null) {
			return;
		}
		// An empty reply leaves subPages untouched, so DraftsLoadTask asks for stages again on its
		// next load while subPages is still empty.
		if(subPages.size() > 0) {
			
			parent.fragment.subPages = new ArrayList<SubPageVO>();
			SubPageVO all = new SubPageVO();
			// Id 0 marks "All"; DraftsLoadTask sends no stage filter for it. For example, stages
			// [A, B] become [All, A, B].
			all.setId(0L);
			all.setTitle(parent.fragment.getString(R.string.all));
			parent.fragment.subPages.add(all);
			for (SubPageVO stage : subPages) {
				parent.fragment.subPages.add(stage);
			}
			// The adapter and views are changed in StagesSpinnerUpdater, run on the UI thread.
			parent.fragment.getActivity().runOnUiThread(new StagesSpinnerUpdater(this));
			
		}
		
	}

	@Override
	public final void failure(RetrofitError error) {
		Crashlytics.logException(error);
	}
	
	
}

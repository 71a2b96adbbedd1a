/*
 * Fills the subpage configuration fragment with page tags loaded from the server and then closes
 * its loading dialog; on failure it shows a connection-problem alert.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.R;
import com.fennovel.android.api.tags.PageTag;
import com.fennovel.android.util.frontend.RMStyle;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class PageTagsCallback implements Callback {
	final SubPagesConfigFragment fragment;

	PageTagsCallback(SubPagesConfigFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void success(Object o, Response response) {
		// The body is cast unchecked to a list of PageTag, so the request must be one that returns
		// tags.
		List<PageTag> pageTags = (List<PageTag>) o;

		// Adds each tag's title through addTag, in the order returned.
		for (int i = 0; i < pageTags.size(); i++) {
			SubPagesConfigFragment.addTag(fragment, pageTags.get(i).getTitle());
		}
		// The loading dialog is cancelled in both success and failure, after all tags have been
		// added.
		fragment.loadingDialog.cancel();
	}

	@Override
	public final void failure(RetrofitError retrofitError) {
		Crouton.makeText(fragment.activity, fragment.activity.getString(R.string.connection_problem), RMStyle.ALERT).show();
		// The alert is shown before the dialog is cancelled.
		fragment.loadingDialog.cancel();
	}
}

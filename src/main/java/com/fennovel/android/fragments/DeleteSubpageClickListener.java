/*
 * On click, opens a confirmation dialog for deleting one subpage of the fragment's site, shown
 * through the activity's support fragment manager.
 */
package com.fennovel.android.fragments;

import android.support.v4.app.DialogFragment;
import android.view.View;

final class DeleteSubpageClickListener implements View.OnClickListener {
	final SubPagesConfigFragment fragment;
	final int                    subpageId;

	/**
	 * The subpage id is fixed when the listener is built, so each subpage row needs its own
	 * listener instance.
	 */
	DeleteSubpageClickListener(SubPagesConfigFragment fragment, int subpageId) {
		this.fragment = fragment;
		this.subpageId = subpageId;
	}

	@Override
	public final void onClick(View v) {
		// The dialog receives the fragment, then the site and subpage ids.
		DialogFragment dialogFragment = new SubPagesConfigFragment.DeleteSubpageDialogFragment(fragment, fragment.siteId, subpageId);
		dialogFragment.show(fragment.getActivity().getSupportFragmentManager(), "");
	}
}

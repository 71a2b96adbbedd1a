/*
 * On click, opens the subpage editor for an existing subpage, passing the site id, subpage id,
 * order and tags as extras, and waits for its result.
 */
package com.fennovel.android.fragments;

import android.content.Intent;
import android.view.View;

import com.fennovel.android.R;
import com.fennovel.android.activities.EditRebelPage;

final class EditSubpageClickListener implements View.OnClickListener {
	final SubPagesConfigFragment fragment;
	final int                    subpageId;
	final int                    order;
	final String[]               tags;

	EditSubpageClickListener(SubPagesConfigFragment fragment, int subpageId, int order, String[] tags) {
		this.fragment = fragment;
		this.subpageId = subpageId;
		this.order = order;
		this.tags = tags;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(fragment.activity, EditRebelPage.class);
		intent.putExtra("isNew", false);
		intent.putExtra("siteid", fragment.siteId);
		intent.putExtra("subpageid", subpageId);
		intent.putExtra("order", order);
		intent.putExtra("tags", tags);
		// Request code 501 marks an edit of an existing subpage; the new-subpage listener uses 500
		// instead.
		fragment.startActivityForResult(intent, 501);
		// Called right after starting the activity so the slide-in-from-right transition replaces
		// the default one.
		fragment.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
}

/*
 * On click, opens the subpage editor in create mode with the site id and the proposed name, and
 * waits for its result.
 */
package com.fennovel.android.fragments;

import android.content.Intent;
import android.view.View;

import com.fennovel.android.R;
import com.fennovel.android.activities.EditRebelPage;

final class NewSubpageClickListener implements View.OnClickListener {
	final SubPagesConfigFragment fragment;
	final String                 newName;

	NewSubpageClickListener(SubPagesConfigFragment fragment, String newName) {
		this.fragment = fragment;
		this.newName = newName;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(fragment.activity, EditRebelPage.class);
		intent.putExtra("isNew", true);
		intent.putExtra("siteid", fragment.siteId);
		intent.putExtra("newName", newName);
		// 501 - 1 gives request code 500, one below the code the edit listeners use.
		fragment.startActivityForResult(intent, (501 - 1));
		// The transition is overridden only while the fragment is still attached.
		if (fragment.isAdded()) {
			fragment.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
}

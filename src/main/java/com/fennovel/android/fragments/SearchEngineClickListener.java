/*
 * Forwards a click to the settings fragment's search engine dialog, passing the clicked view
 * along.
 */
package com.fennovel.android.fragments;

import android.view.View;

final class SearchEngineClickListener implements View.OnClickListener {
	final SettingsFragment fragment;

	SearchEngineClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.showSearchEngineDialog(v);
	}
}

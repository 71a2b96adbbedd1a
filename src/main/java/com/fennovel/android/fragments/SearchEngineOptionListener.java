/*
 * Applies a choice from the search engine dialog: it looks up the option's text, shows it in the
 * settings label, and saves it to the default shared preferences.
 */
package com.fennovel.android.fragments;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fennovel.android.R;

final class SearchEngineOptionListener implements DialogInterface.OnClickListener {
	final SettingsFragment.SearchEngineDialogFragment dialogFragment;

	SearchEngineOptionListener(SettingsFragment.SearchEngineDialogFragment dialogFragment) {
		this.dialogFragment = dialogFragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which indexes the search_engine_options array, so the dialog must list its items in that
		// same order.
		String selectedOption = dialogFragment.getResources().getStringArray(R.array.search_engine_options)[which];
		dialogFragment.settingsFragment.searchEngineLabel.setText(selectedOption);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(dialogFragment.getActivity());
		// The preference key is itself a string resource, and apply writes it without blocking the
		// click.
		prefs.edit().putString(dialogFragment.getString(R.string.image_search_engine), selectedOption).apply();
	}
}

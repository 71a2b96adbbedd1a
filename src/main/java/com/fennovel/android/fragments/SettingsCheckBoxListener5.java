/*
 * Forwards a click to the settings fragment's checkbox handler; it must be attached only to a
 * CheckBox, or the cast fails.
 */
package com.fennovel.android.fragments;

import android.view.View;
import android.widget.CheckBox;

final class SettingsCheckBoxListener5 implements View.OnClickListener {
	final SettingsFragment fragment;

	SettingsCheckBoxListener5(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.onCheckBoxClick((CheckBox) v);
	}
}

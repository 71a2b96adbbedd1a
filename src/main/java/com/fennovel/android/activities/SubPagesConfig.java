package com.fennovel.android.activities;

import android.support.v4.app.Fragment;

import com.fennovel.android.fragments.SubPagesConfigFragment;

/**
 * Hosts SubPagesConfigFragment for the site in extra "siteid", in a single container with an up
 * button.
 */
public class SubPagesConfig extends FragmentHostActivity {

	@Override
	protected Fragment newFragment() {
		return SubPagesConfigFragment.newInstance(getIntent().getIntExtra("siteid", -1));
	}
}

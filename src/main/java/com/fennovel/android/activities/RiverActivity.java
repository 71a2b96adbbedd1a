package com.fennovel.android.activities;

import android.support.v4.app.Fragment;

import com.fennovel.android.fragments.RiverPagerFragment;

/**
 * Hosts RiverPagerFragment, the river, in a single container with an up button; extra
 * "force_load_river" forces a fresh load.
 */
public class RiverActivity extends FragmentHostActivity {

	@Override
	protected Fragment newFragment() {
		return RiverPagerFragment.newInstance(getIntent().getBooleanExtra(RebelSite.FORCE_LOAD_RIVER, false));
	}
}

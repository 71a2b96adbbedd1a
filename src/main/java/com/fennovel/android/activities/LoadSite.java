package com.fennovel.android.activities;

import android.support.v4.app.Fragment;

import com.fennovel.android.fragments.LoadSiteFragment;

/**
 * Hosts LoadSiteFragment, the site search, in a single container with an up button.
 */
public class LoadSite extends FragmentHostActivity {

	@Override
	protected Fragment newFragment() {
		return LoadSiteFragment.newInstance();
	}
}

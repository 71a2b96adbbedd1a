package com.fennovel.android.activities;

import android.support.v4.app.Fragment;

import com.fennovel.android.fragments.AlsoOnFennoVelFragment;

/**
 * Hosts AlsoOnFennoVelFragment, the featured sites list, in a single container with an up button.
 */
public class AlsoOnFennoVel extends FragmentHostActivity {

	@Override
	protected Fragment newFragment() {
		return AlsoOnFennoVelFragment.newInstance();
	}
}

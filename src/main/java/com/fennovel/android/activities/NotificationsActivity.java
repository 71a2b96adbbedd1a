package com.fennovel.android.activities;

import android.support.v4.app.Fragment;

import com.fennovel.android.fragments.NotificationsFragment;

/**
 * Hosts NotificationsFragment, the in-app notification list, in a single container with an up
 * button.
 */
public class NotificationsActivity extends FragmentHostActivity {

	@Override
	protected Fragment newFragment() {
		return NotificationsFragment.newInstance();
	}
}

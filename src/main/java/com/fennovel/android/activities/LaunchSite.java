/*
 * Hosts LaunchSiteFragment as the only content of a one-fragment layout, adding it with a fade
 * whenever the activity is created. It reports start and stop to the tracker and closes when the
 * up arrow is pressed.
 */
package com.fennovel.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.fennovel.android.R;
import com.fennovel.android.fragments.LaunchSiteFragment;
import com.fennovel.android.util.RMTracker;

public class LaunchSite extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onefragment_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Uses the platform's own fade resources, so the fragment fades in as it replaces whatever
		// the container held.
		fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		Fragment f = LaunchSiteFragment.newInstance();
		fragmentTransaction.replace(R.id.fragment1, f);
		fragmentTransaction.commit();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		RMTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		RMTracker.getInstance().activityStop(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow closes this screen, and every item still goes on to the default handling.
		case android.R.id.home:
				finish();
		}
		return super.onOptionsItemSelected(item);
	}
}

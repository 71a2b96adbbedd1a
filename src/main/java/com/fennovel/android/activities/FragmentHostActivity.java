/*
 * Subclasses supply only newFragment; onCreate places it in R.id.fragment1 on a first launch,
 * onStart and onStop report the activity to RMTracker, and Up finishes the activity.
 */
package com.fennovel.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.fennovel.android.R;
import com.fennovel.android.util.RMTracker;

/**
 * Hosts one fragment in a single container with an up button, as LaunchSite hosts LaunchSiteFragment.
 */
public abstract class FragmentHostActivity extends ActionBarActivity {

	/** The fragment this activity shows, made from its intent. */
	protected abstract Fragment newFragment();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onefragment_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// After a recreation the fragment manager has already restored the fragment, so adding a
		// new one here would throw away its saved state.
		if (savedInstanceState != null) return;

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		fragmentTransaction.replace(R.id.fragment1, newFragment());
		fragmentTransaction.commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so every start the tracker sees has a matching stop.
		RMTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		RMTracker.getInstance().activityStop(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up closes this activity.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}

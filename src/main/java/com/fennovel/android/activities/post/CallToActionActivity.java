package com.fennovel.android.activities.post;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.fennovel.android.R;
import com.fennovel.android.data.CallToActionBlock;
import com.fennovel.android.fragments.CallToActionFragment;
import com.fennovel.android.util.RMTracker;

/**
 * Hosts CallToActionFragment for the block in extra "CTA_BLOCK", in a single container with an up
 * button.
 */
public class CallToActionActivity extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onefragment_activity);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		fragmentTransaction.replace(R.id.fragment1, CallToActionFragment.newInstance((CallToActionBlock) getIntent().getSerializableExtra("CTA_BLOCK")));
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
		// Up closes this activity.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}

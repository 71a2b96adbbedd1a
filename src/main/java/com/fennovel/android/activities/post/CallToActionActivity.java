package com.fennovel.android.activities.post;

import android.support.v4.app.Fragment;

import com.fennovel.android.activities.FragmentHostActivity;
import com.fennovel.android.data.CallToActionBlock;
import com.fennovel.android.fragments.CallToActionFragment;

/**
 * Hosts CallToActionFragment for the block in extra "CTA_BLOCK", in a single container with an up
 * button.
 */
public class CallToActionActivity extends FragmentHostActivity {

	@Override
	protected Fragment newFragment() {
		return CallToActionFragment.newInstance((CallToActionBlock) getIntent().getSerializableExtra("CTA_BLOCK"));
	}
}

/*
 * Once logout completes, starts the Start activity and finishes the current host activity.
 */
package com.fennovel.android.fragments;

import android.content.Intent;

import com.fennovel.android.activities.Start;
import com.fennovel.android.data.RebelUserInfo;

final class LogoutRedirectListener implements RebelUserInfo.LogoutListener {
	final SideMenuFragment fragment;

	LogoutRedirectListener(SideMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onLogoutCompleted() {
		Intent intent = new Intent(fragment.getActivity(), Start.class);
		fragment.startActivity(intent);
		// Finishing the host takes it off the back stack, so pressing back does not return to it.
		fragment.getActivity().finish();
	}
}

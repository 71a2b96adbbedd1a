/*
 * Fills in the side menu's current site name, but only when its label exists and still shows no
 * text.
 */
package com.fennovel.android.fragments;

final class UpdateSiteNameRunnable implements Runnable {
	final SideMenuFragment fragment;

	UpdateSiteNameRunnable(SideMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		if (fragment.lateralCurrentSiteName != null) {
			if (fragment.lateralCurrentSiteName.getText().equals("")) {
				fragment.updateCurrentSite();
			}
		}
	}
}

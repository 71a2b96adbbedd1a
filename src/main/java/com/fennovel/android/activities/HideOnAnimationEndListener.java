/*
 * Sets its view to GONE when the animation ends, so the view stops taking layout space once it is
 * animated out. Start and repeat events are ignored.
 */
package com.fennovel.android.activities;

import android.view.View;
import android.view.animation.Animation;

final class HideOnAnimationEndListener implements Animation.AnimationListener {

	public HideOnAnimationEndListener(AddFeed addFeed, View view) {
		this.feed = addFeed;
		this.view = view;
	}

	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}

	private AddFeed feed;
	private View view;

}

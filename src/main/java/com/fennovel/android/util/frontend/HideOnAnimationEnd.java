/*
 * Animator listener that sets a view to GONE when its animation ends, which fadeOut uses to hide a
 * faded view.
 */
package com.fennovel.android.util.frontend;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class HideOnAnimationEnd extends AnimatorListenerAdapter {
	
	final View view;
	
	HideOnAnimationEnd(View view) {
		this.view = view;
	}
	
	@Override
	public final void onAnimationEnd(Animator animation) {
	    view.setVisibility(View.GONE);
	}
}

/*
 * Grows a view's layout height linearly from zero as the animation runs, then lets it wrap its
 * content at the end.
 */
package com.fennovel.android.fragments;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ExpandViewAnimation extends Animation {
	final View view;


	ExpandViewAnimation(View view) {
		this.view = view;
	}

	protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
		// -2 is WRAP_CONTENT; before the end the height is 1000 times the progress, so 500 at time
		// 0.5.
		view.getLayoutParams().height = interpolatedTime == 1 ? -2 : (int) (1000 * interpolatedTime);
		view.requestLayout();
	}

	public final boolean willChangeBounds() {
		return true;
	}
}

/*
 * Shrinks a view's layout height from a given starting height toward zero as the animation runs,
 * then hides the view with GONE at the end.
 */
package com.fennovel.android.fragments;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class CollapseViewAnimation extends Animation {
	final int  height;
	final View view;


	CollapseViewAnimation(View view, int height) {
		this.view = view;
		this.height = height;
	}

	protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
		if (interpolatedTime == 1) {
			view.setVisibility(View.GONE);
		} else {
			// Example: a height of 200 at time 0.25 gives 200 - 50 = 150; requestLayout makes the
			// new height take effect.
			view.getLayoutParams().height = height - (int) (height * interpolatedTime);
			view.requestLayout();
		}
	}

	public final boolean willChangeBounds() {
		return true;
	}
}

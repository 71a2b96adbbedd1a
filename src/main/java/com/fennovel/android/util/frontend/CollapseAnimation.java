/*
 * Shrinks a view's layout height linearly from a starting height to zero over the animation, then
 * sets the view to GONE on the final frame instead of leaving it at zero height.
 */
package com.fennovel.android.util.frontend;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class CollapseAnimation extends Animation {
	
	final View view;
	final int targetHeight;

	CollapseAnimation(View view, int targetHeight) {
		this.view = view;
		this.targetHeight = targetHeight;
	}

	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation t) {
		if (interpolatedTime == 1) {
			view.setVisibility(View.GONE);
		} else {
			// Height falls linearly with progress. Example: targetHeight 200 at interpolatedTime
			// 0.25 gives 200 - 50 = 150.
			view.getLayoutParams().height = targetHeight - (int) (targetHeight * (interpolatedTime));
			view.requestLayout();
		}
	}

	@Override
	public final boolean willChangeBounds() {
		return true;
	}
}

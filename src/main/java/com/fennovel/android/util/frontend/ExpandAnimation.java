/*
 * Grows a view's layout height linearly from zero toward a target height and requests layout on
 * every frame.
 */
package com.fennovel.android.util.frontend;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ExpandAnimation extends Animation {
	
	final View view;
	final int targetHeight;

	ExpandAnimation(View view, int targetHeight) {
		this.view = view;
		this.targetHeight = targetHeight;
	}

	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation t) {
		// The final frame switches to WRAP_CONTENT rather than the fixed target, so later content
		// changes can still resize the view. At 0.5 with target 200, the height is 100.
		view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
		view.requestLayout();
	}

	@Override
	public final boolean willChangeBounds() {
		return true;
	}
}

/*
 * Starts height and alpha animations on views. expand and collapse hand the height work to
 * ExpandAnimation and CollapseAnimation over 200 ms, while the fade methods drive the view's
 * property animator, and fadeOut hides the view at the end through HideOnAnimationEnd.
 */
package com.fennovel.android.util.frontend;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class EffectUtils {
	
	public static void expand(final View view) {
		// Measures at the parent's current width with unbounded height to learn the full wrapped
		// content height, so the view must already have a laid-out parent.
		view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int targetHeight = view.getMeasuredHeight();

		// Height is zeroed before the view becomes visible so it does not flash at full size
		// before the first frame.
		view.getLayoutParams().height = 0;
		view.setVisibility(View.VISIBLE);
		Animation animation = new ExpandAnimation(view, targetHeight);
		animation.setDuration(200);
		view.startAnimation(animation);
	}

	public static void collapse(final View view) {
		// Relies on the last measure pass, so the view should already have been laid out.
		final int initialHeight = view.getMeasuredHeight();

		Animation animation = new CollapseAnimation(view, initialHeight);
		animation.setDuration(200);
		view.startAnimation(animation);
	}
	
	public static void fadeIn(View view, int duration) {
		fadeIn(view, duration, null);
	}
	
	public static void fadeIn(View view, int duration, Animator.AnimatorListener listener) {
		view.setAlpha(0);
        view.setVisibility(View.VISIBLE);
        view.animate()
            .alpha(1f)
            .setDuration(duration)
            .setListener(listener);
	}
	
	public static void fadeOut(View view, int duration) {
		view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
        view.animate()
            .alpha(0f)
            .setDuration(duration)
            .setListener(new HideOnAnimationEnd(view));
	}
}

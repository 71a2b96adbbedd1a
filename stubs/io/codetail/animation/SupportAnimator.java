package io.codetail.animation;

import android.animation.Animator;
import android.view.animation.Interpolator;

/**
 * Stand-in for CircularReveal's animator handle (not served by any registry): wraps the framework
 * Animator made by ViewAnimationUtils.
 */
public final class SupportAnimator {
    private final Animator animator;

    SupportAnimator(Animator animator) {
        this.animator = animator;
    }

    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void start() {
        animator.start();
    }
}

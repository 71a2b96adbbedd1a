package io.codetail.animation;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;

/**
 * Stand-in for CircularReveal's backport (not served by any registry): on API 21+ it is the
 * framework circular reveal; below that the view fades in from startRadius/endRadius to opaque.
 */
public final class ViewAnimationUtils {
    private ViewAnimationUtils() {
    }

    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new SupportAnimator(android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius));
        }
        float startAlpha = endRadius > 0 ? startRadius / endRadius : 1f;
        return new SupportAnimator(ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1f));
    }
}

/*
 * Maps x to (x − 1)^5 + 1, so 0 gives 0, 0.5 gives 0.96875 and 1 gives 1.
 */
package com.fennovel.android.views;

import android.view.animation.Interpolator;

final class QuarticEaseOutInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float x) {
        float t = x - 1f;
        return t * (t * t * t * t) + 1f;
    }
}

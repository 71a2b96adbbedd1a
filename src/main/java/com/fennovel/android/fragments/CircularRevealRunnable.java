/*
 * Runs a 500 ms circular reveal on the post's main image with an accelerate-decelerate curve. It
 * grows from the image's centre to a radius equal to its larger measured side.
 */
package com.fennovel.android.fragments;

import android.view.animation.AccelerateDecelerateInterpolator;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

final class CircularRevealRunnable implements Runnable {
    final PermalinkFragment fragment;

    CircularRevealRunnable(PermalinkFragment fragment)
    {
        this.fragment = fragment;
    }

    public final void run()
    {
        // The centre is the midpoint of the image's left/right and top/bottom edges; for example,
        // left 0 and right 400 give 200.
        int k = (fragment.view.mainImage.getLeft() + fragment.view.mainImage.getRight()) / 2;
        int l = (fragment.view.mainImage.getTop() + fragment.view.mainImage.getBottom()) / 2;
        float f = Math.max(fragment.view.mainImage.getMeasuredWidth(), fragment.view.mainImage.getMeasuredHeight());
        SupportAnimator supportanimator = ViewAnimationUtils.createCircularReveal(fragment.view.mainImage, k, l, 0.0F, f);
        supportanimator.setInterpolator(new AccelerateDecelerateInterpolator());
        supportanimator.setDuration(500L);
        supportanimator.start();
    }
}

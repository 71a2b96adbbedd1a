/*
 * Reacts to scrolling of the post page: it reports a header alpha from the scroll position and
 * moves the main image for a parallax effect. Over-scroll and scroll-end events are ignored.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.views.MyScrollView;

final class PermalinkScrollListener implements MyScrollView.OnScrollListener {
    final PermalinkFragment fragment;

    PermalinkScrollListener(PermalinkFragment fragment)
    {
        this.fragment = fragment;
    }

    public final void onOverScrolled(int i, int j)
    {
    }

    public final void onScrollFinished()
    {
    }

    public final void onScrolled(int i, int j, int k, int l)
    {
        if (fragment.alphaChangeListener != null)
        {
            i = fragment.view.mainImage.getMeasuredHeight();
            // Alpha is scrollY clamped to 0 through the image height, then scaled to 0 through
            // 255; for example, a scroll of 150 over a 300 px image gives 127.
            i = (int)((float)Math.min(Math.max(fragment.view.scrollView.getScrollY(), 0), i) / (float)i * 255F);
            fragment.alphaChangeListener.onAlphaChanged(i);
        }
        // parallax: the main image moves at 75% of the scroll speed
        i = (int)(j * 0.75F);
        k = fragment.lastImageOffset;
        fragment.view.mainImage.offsetTopAndBottom(-(k - i));
        fragment.lastImageOffset = i;
    }
}

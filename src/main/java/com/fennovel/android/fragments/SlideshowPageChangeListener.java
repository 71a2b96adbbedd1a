package com.fennovel.android.fragments;

import android.support.v4.view.ViewPager;

import com.fennovel.android.R;
import com.fennovel.android.data.RebelBlocObject;

import java.util.ArrayList;

/**
 * Remembers the slide shown for the post and moves the dot or "n/size" indicator along.
 */
final class SlideshowPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final PermalinkFragment fragment;
    final RebelBlocObject post;
    final ArrayList slides;

    SlideshowPageChangeListener(PermalinkFragment fragment, RebelBlocObject post, ArrayList slides) {
        this.fragment = fragment;
        this.post = post;
        this.slides = slides;
    }

    @Override
    public final void onPageSelected(int position) {
        fragment.slidePositions.put(post.getId(), position);
        // bindPost reads this tag to tell a slideshow that has been moved from a fresh one.
        fragment.view.slideshow2.setTag(R.string.viewtag_slidenumber, position);
        // The same 10-slide limit as bindPost picks dots or text. Positions are 0-based.
        if (slides.size() < 10) {
            fragment.view.slideshowPageIndicator.setCurrentItem(position);
        } else {
            fragment.view.slideshowTextPageIndicator.setText((position + 1) + "/" + slides.size());
        }
    }
}

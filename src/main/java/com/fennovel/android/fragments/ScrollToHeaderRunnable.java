package com.fennovel.android.fragments;

import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

/**
 * Scrolls the page holding the quiz down to the result header, which starts scrollTo pixels
 * below the top of the quiz view.
 */
final class ScrollToHeaderRunnable implements Runnable {
    final PostQuizFragment fragment;
    final int scrollTo;

    ScrollToHeaderRunnable(PostQuizFragment fragment, int scrollTo) {
        this.fragment = fragment;
        this.scrollTo = scrollTo;
    }

    @Override
    public final void run() {
        View view = fragment.getView();
        if (view == null) {
            return;
        }
        // Adds up the tops of the views between the quiz and the enclosing scroll view.
        int y = scrollTo;
        View child = view;
        ViewParent parent = child.getParent();
        while (parent instanceof View && !(parent instanceof ScrollView)) {
            y += child.getTop();
            child = (View) parent;
            parent = child.getParent();
        }
        if (parent instanceof ScrollView) {
            y += child.getTop();
            ((ScrollView) parent).smoothScrollTo(0, y);
        }
    }
}

/*
 * Smoothly scrolls the post's scroll view to the comments placeholder's left and top position,
 * turning smooth scrolling on first.
 */
package com.fennovel.android.fragments;

final class ScrollToCommentsRunnable implements Runnable {
    final PermalinkFragment fragment;

    ScrollToCommentsRunnable(PermalinkFragment fragment)
    {
        this.fragment = fragment;
    }

    public final void run()
    {
        fragment.view.scrollView.setSmoothScrollingEnabled(true);
        fragment.view.scrollView.smoothScrollTo(fragment.view.commentsPlaceholder.getLeft(), fragment.view.commentsPlaceholder.getTop());
    }
}

package com.fennovel.android.fragments;

/**
 * Runs on the UI thread when the connection comes back. A post that could not be loaded
 * is requested again.
 */
final class PendingPermalinkRunnable implements Runnable {
    final PermalinkFragment fragment;

    PendingPermalinkRunnable(PermalinkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.currentPost == null) {
            fragment.loadPost();
        }
    }
}

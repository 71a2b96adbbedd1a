package com.fennovel.android.fragments;

import android.view.View;

/**
 * Opens the page of the post's author (its subsite) through the activity.
 */
final class AuthorPageClickListener implements View.OnClickListener {
    final PermalinkFragment fragment;
    final int authorSiteId;

    AuthorPageClickListener(PermalinkFragment fragment, int authorSiteId) {
        this.fragment = fragment;
        this.authorSiteId = authorSiteId;
    }

    @Override
    public final void onClick(View view) {
        fragment.tracker.sendEvent("permalink", "Click", "Author", null);
        fragment.authorPageListener.onShowAuthorPage(authorSiteId);
    }
}

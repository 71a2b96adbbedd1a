/*
 * Calls toggleLike on the post fragment for every click, whatever view was clicked.
 */
package com.fennovel.android.fragments;

import android.view.View;

final class PermalinkActionClickListener implements android.view.View.OnClickListener {
    final PermalinkFragment fragment;

    PermalinkActionClickListener(PermalinkFragment fragment)
    {
        this.fragment = fragment;
    }

    public final void onClick(View view)
    {
        fragment.toggleLike();
    }
}

/*
 * Handles a tap on a post's add-comment control: it sends a tracking event with the post URL, then
 * opens comments for a logged-in user or starts Login otherwise.
 */
package com.fennovel.android.fragments;

import android.content.Intent;
import android.view.View;

import com.fennovel.android.activities.Login;
import com.fennovel.android.data.RebelUserInfo;

final class AddCommentClickListener implements android.view.View.OnClickListener {
    final PermalinkFragment fragment;

    AddCommentClickListener(PermalinkFragment fragment)
    {
        this.fragment = fragment;
    }

    public final void onClick(View view)
    {
        // The event is sent before the login check, so logged-out taps are tracked too.
        fragment.tracker.sendEvent("add_comment", "permalink_post", fragment.currentPost.getPost_url(), null);
        if (RebelUserInfo.isUserLogged())
        {
            fragment.onShowCommentsAction();
        } else
        {
            Intent intent = new Intent(fragment.getActivity(), Login.class);
            fragment.startActivity(intent);
        }
    }
}

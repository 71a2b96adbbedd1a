package com.fennovel.android.fragments;

import android.content.Intent;
import android.view.View;

import com.fennovel.android.activities.Login;
import com.fennovel.android.data.RebelUserInfo;

final class FollowAuthorClickListener implements android.view.View.OnClickListener {
    final PermalinkFragment fragment;

    FollowAuthorClickListener(PermalinkFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * Logged-out users are sent to Login and nothing is followed; otherwise toggleFollow gets true
     * and the original user subsite id, where the section listener passes false.
     */
    public final void onClick(View view)
    {
        if (!RebelUserInfo.isUserLogged())
        {
            Intent intent = new Intent(fragment.getActivity(), Login.class);
            fragment.startActivity(intent);
            return;
        } else
        {
            fragment.toggleFollow(true, fragment.currentPost.getOriginal_user_subsite_id());
            return;
        }
    }
}

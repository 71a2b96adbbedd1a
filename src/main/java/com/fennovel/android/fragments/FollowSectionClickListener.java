package com.fennovel.android.fragments;

import android.content.Intent;
import android.view.View;

import com.fennovel.android.activities.Login;
import com.fennovel.android.data.RebelUserInfo;

final class FollowSectionClickListener implements android.view.View.OnClickListener {
    final PermalinkFragment fragment;

    FollowSectionClickListener(PermalinkFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * Logged-out users are sent to Login; otherwise toggleFollow gets false and the selected section,
     * where the author listener passes true.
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
            fragment.toggleFollow(false, fragment.selectedSubpageId);
            return;
        }
    }
}

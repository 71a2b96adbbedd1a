package com.fennovel.android.fragments;

import android.content.Intent;
import android.view.View;

import com.fennovel.android.activities.Login;
import com.fennovel.android.data.RebelUserInfo;

final class FollowSectionClickListener implements android.view.View.OnClickListener {
    final PermalinkFragment fragment;

    FollowSectionClickListener(PermalinkFragment permalinkfragment)
    {
        fragment = permalinkfragment;
    }

    /**
     * Logged-out users are sent to Login; otherwise access$3500 gets false and sectionSiteId,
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
            PermalinkFragment.access$3500(fragment, false, fragment.sectionSiteId);
            return;
        }
    }
}

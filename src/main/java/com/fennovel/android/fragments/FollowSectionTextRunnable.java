package com.fennovel.android.fragments;

import android.view.View;

import com.fennovel.android.R;

final class FollowSectionTextRunnable implements Runnable {
    final PermalinkFragment fragment;
    final String sectionName;

    FollowSectionTextRunnable(PermalinkFragment fragment, String sectionName)
    {
        this.fragment = fragment;
        this.sectionName = sectionName;
    }

    /**
     * The label is the follow or following string, a space, then sectionName, chosen from
     * sectionFollowed as it stands when this runs; the button is then shown.
     */
    public final void run()
    {
        boolean flag = fragment.sectionFollowed;
        String prefix;
        String label;
        if (flag)
        {
            prefix = fragment.getString(R.string.following);
        } else
        {
            prefix = fragment.getString(R.string.follow);
        }
        label = (new StringBuilder()).append(prefix).append(" ").append(sectionName).toString();
        fragment.view.followSectionButton.setSelected(fragment.sectionFollowed);
        fragment.view.followSectionButton.setText(label);
        fragment.view.followSectionButton.setVisibility(View.VISIBLE);
    }
}

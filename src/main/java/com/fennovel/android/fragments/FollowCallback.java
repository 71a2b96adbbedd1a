/*
 * Handles the server reply to a follow or unfollow of either the post's author or its section,
 * chosen by isAuthor, with unfollow telling which action was asked. On failure it redraws the
 * matching button from the fragment's current followed flag and shows an alert. On success it
 * flips that flag and sends a tracking event. Because failure leaves the flags unchanged, the
 * redraw returns the button to the state held before the request.
 */
package com.fennovel.android.fragments;

import android.view.View;

import com.fennovel.android.R;
import com.fennovel.android.data.WhiteLabelHelper;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class FollowCallback implements Callback {
    final PermalinkFragment fragment;
    final boolean isAuthor;
    final boolean unfollow;

    FollowCallback(PermalinkFragment fragment, boolean isAuthor, boolean unfollow)
    {
        this.fragment = fragment;
        this.isAuthor = isAuthor;
        this.unfollow = unfollow;
    }

    public final void failure(RetrofitError error)
    {
        if (isAuthor)
        {
            if (fragment.authorFollowed)
            {
                fragment.view.followAuthorButton.setText(fragment.getString(R.string.following_author));
            } else
            {
                fragment.view.followAuthorButton.setText(fragment.getString(R.string.follow_author));
            }
            fragment.view.followAuthorButton.setSelected(fragment.authorFollowed);
            fragment.view.followAuthorButton.setVisibility(View.VISIBLE);
        } else
        {
            String followLabel;
            if (fragment.sectionFollowed)
            {
                followLabel = fragment.getString(R.string.following);
            } else
            {
                followLabel = fragment.getString(R.string.follow);
            }
            // The section label joins the follow or following string, a space and sectionName.
            String text = (new StringBuilder()).append(followLabel).append(" ").append(fragment.sectionName).toString();
            fragment.view.followSectionButton.setSelected(fragment.sectionFollowed);
            fragment.view.followSectionButton.setText(text);
        }
        int errorMessageId;
        // The alert text depends only on unfollow, not on which button was used.
        if (unfollow)
        {
            errorMessageId = R.string.error_unfollowing_site;
        } else
        {
            errorMessageId = R.string.error_following_site;
        }
        Crouton.makeText(fragment.getActivity(), errorMessageId, Style.ALERT).show();
    }

    public final void success(Object obj, Response response)
    {
        String label;
        if (isAuthor)
        {
            // The tracking label is the author's site URL with the white-label API base host
            // removed, or the user name when there is no site URL.
            String siteUrl = fragment.currentPost.getOriginalUserSubsite().getSiteUrl();
            if (siteUrl != null)
            {
                label = siteUrl.replace(WhiteLabelHelper.getWhiteLabelApiBasehost(fragment.getActivity()), "");
            } else
            {
                label = fragment.currentPost.getUser_name();
            }
            // The flag is toggled rather than set from the reply.
            fragment.authorFollowed = !fragment.authorFollowed;
        } else
        {
            label = fragment.sectionUrl;
            fragment.sectionFollowed = !fragment.sectionFollowed;
        }
        String action;
        if (unfollow)
        {
            action = "unfollow";
        } else
        {
            action = "follow";
        }
        fragment.tracker.sendEvent(action, "permalink_post", label, null);
    }
}

package com.fennovel.android.fragments;

import android.view.View;

import com.fennovel.android.R;
import com.fennovel.android.util.IntentUtils;

/**
 * Opens the profile's Facebook, Twitter or Google+ page. Each icon's tag holds the feed name (or
 * a full URL) taken from the provider info.
 */
final class SocialIconClickListener implements View.OnClickListener {
    final ProfilePagerFragment fragment;

    SocialIconClickListener(ProfilePagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        String feed = String.valueOf(view.getTag());
        String url;
        int linkType;
        if (view.getId() == R.id.fb_icon) {
            url = "https://www.facebook.com/" + feed;
            linkType = IntentUtils.linktype_facebook;
        } else if (view.getId() == R.id.tw_icon) {
            url = "https://twitter.com/" + feed;
            linkType = IntentUtils.linktype_twitter;
        } else {
            url = "https://plus.google.com/" + feed;
            linkType = IntentUtils.linktype_googleplus;
        }
        if (feed.startsWith("http")) {
            url = feed;
        }
        fragment.startActivity(IntentUtils.getIntentLinkOpener(fragment.getActivity(), url, linkType));
    }
}

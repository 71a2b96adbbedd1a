package com.fennovel.android.fragments;

import android.view.View;

import com.fennovel.android.util.IntentUtils;
import com.fennovel.android.util.Utils;

/**
 * Author name of a post with no author subsite. A subsite id, when there is one, opens the
 * author's page; otherwise the tap goes out to the page the post came from.
 */
final class ClickOutListener implements View.OnClickListener {
    final PermalinkFragment fragment;
    final String authorName;
    final int authorSiteId;

    ClickOutListener(PermalinkFragment fragment, String authorName, int authorSiteId) {
        this.fragment = fragment;
        this.authorName = authorName;
        this.authorSiteId = authorSiteId;
    }

    @Override
    public final void onClick(View view) {
        if (authorSiteId > 0) {
            fragment.tracker.sendEvent("permalink", "Click", "Author", null);
            fragment.authorPageListener.onShowAuthorPage(authorSiteId);
            return;
        }
        String url = fragment.currentPost.getProviderUrl();
        if (!Utils.isEmpty(url)) {
            fragment.tracker.sendEvent("permalink", "Click out", authorName, null);
            fragment.startActivity(IntentUtils.getIntentLinkOpener(fragment.getActivity(), url));
        }
    }
}

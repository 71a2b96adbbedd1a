package com.fennovel.android.fragments;

import com.fennovel.android.cache.ObjectDiskCacher;
import com.fennovel.android.data.RebelUserInfo;

import java.util.ArrayList;
import java.util.List;

// Load follows, either from cache or from API
final class FollowLoadRunnable implements Runnable{
    final FollowBaseFragment fragment;
    FollowLoadRunnable(FollowBaseFragment followsFragment){
        this.fragment = followsFragment;
    }
    @Override
    public void run() {
        List cachedFollows = null;
        int currentSiteId = RebelUserInfo.getUserSiteId();

        // Get follows from cache
        if (fragment.isFirstLoad && fragment.followingAdapter.getItemCount() == 0) {
            // The disk cache is read only on the first load with an empty adapter; later loads go
            // to the API.
            cachedFollows = (List) ObjectDiskCacher.recoverObject(fragment.getFollowsCacheKey(), fragment.getActivity());
            // followedSites is restored under the user's current site key, separate from the
            // follows cache key.
            fragment.followedSites = (ArrayList) ObjectDiskCacher.recoverObject(FollowBaseFragment.getFollowedSitesCacheKey(currentSiteId), fragment.getActivity());
        }
        // A missing or empty cache falls through to a network fetch.
        if (cachedFollows != null && cachedFollows.size() > 0) {
            fragment.isFirstLoad = false;
            fragment.showFollows(cachedFollows);
        }else{
            // The callback keeps the user's site id to tell the own site's lists from another
            // site's.
            fragment.siteServices.getSiteFollows(fragment.siteId, new FollowsFetchCallback(this, currentSiteId));
        }
    }
}

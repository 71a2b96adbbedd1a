/*
 * Handles the result of a tab fragment's bootstrap request. On success it caches first-page data,
 * hands the response to the fragment and ends the refresh. On failure it ends the refresh and may
 * alert the user.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.R;
import com.fennovel.android.api.bootstrap_whitelabel.GetBootstrapResponse;
import com.fennovel.android.events.SubpagesUpdated;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class BootstrapCallback implements Callback {
    final BootstrapTabFragment fragment;

    BootstrapCallback(BootstrapTabFragment fragment) {
        this.fragment = fragment;
    }

    public final void success(Object result, Response response) {
        GetBootstrapResponse bootstrapResponse = (GetBootstrapResponse) result;
        // Results that arrive after the fragment is detached are dropped, so getActivity() and
        // getString() are never used on a detached fragment.
        if (fragment.isAdded()) {
            // Only a full refresh (the first page) is cached, not the pages loaded later.
            if (!fragment.loadMore) {
                fragment.cacheInBackground(bootstrapResponse);
            }
            fragment.onBootstrapResponse(bootstrapResponse);
            // dataRefreshed() runs on both paths, so the refresh state ends whether the call
            // succeeds or fails.
            fragment.dataRefreshed();
            // For this one page type, the subpage list is posted as a sticky event stamped with
            // the current time, so subscribers that register later still receive it.
            if (fragment.pageType == -194734) {
                EventBus.getDefault().postSticky(new SubpagesUpdated(fragment.siteId, System.currentTimeMillis(), bootstrapResponse.getSubpageList()));
            }
        }
    }

    public final void failure(RetrofitError error) {
        if (fragment.isAdded()) {
            fragment.dataRefreshed();
            // The alert is shown only while the tab is visible to the user.
            if (fragment.visibleToUser) {
                Crouton.makeText(fragment.getActivity(), fragment.getString(R.string.connection_problem), Style.ALERT).show();
            }
        }
    }
}

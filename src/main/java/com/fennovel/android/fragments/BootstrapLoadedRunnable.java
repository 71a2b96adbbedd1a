/*
 * Applies a loaded bootstrap response to the tab's adapter and then ends the refresh state.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.api.bootstrap_whitelabel.GetBootstrapResponse;

// Display source to user
final class BootstrapLoadedRunnable implements Runnable{
    final BootstrapTabFragment fragment;
    final GetBootstrapResponse response;
    BootstrapLoadedRunnable(BootstrapTabFragment bootstrapTabFragment, GetBootstrapResponse getBootstrapResponse){
        this.fragment = bootstrapTabFragment;
        this.response = getBootstrapResponse;
    }
    @Override
    public void run() {


        if (response.getSourceList().size() != 0) {
            // Without a load-more request the list is replaced; with one the new page is appended
            // and the flag cleared, e.g. 10 shown items plus 5 loaded give 15.
            if (fragment.loadMore == false) {
                fragment.adapter.setData(response.getSourceList());
            }else{
                fragment.adapter.addItems(response.getSourceList());
                fragment.loadMore = false;
            }
            fragment.dataRefreshed();
        }else{
            // An empty response leaves the adapter untouched, so items already shown stay; only
            // the refresh state and load-more flag are reset.
            fragment.dataRefreshed();
            if (fragment.loadMore) {
                fragment.loadMore = false;
            }
        }
    }
}

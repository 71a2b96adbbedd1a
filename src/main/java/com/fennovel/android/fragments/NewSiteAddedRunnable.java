/*
 * Adds a just-created site to the sites list without a reload, building the entry from the
 * creation event.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.events.NewSiteCreated;
import com.fennovel.android.site;

// Add new site to list
final class NewSiteAddedRunnable implements Runnable{
    final MySitesFragment fragment;
    final NewSiteCreated event;
    NewSiteAddedRunnable(MySitesFragment mySitesFragment, NewSiteCreated newSiteCreated){
        this.fragment = mySitesFragment;
        this.event = newSiteCreated;
    }
    @Override
    public void run() {
        if (fragment.getActivity() != null) {
            site newsite = new site();
            // The event's site id fills both siteid and the long id, and its name fills both name
            // and title.
            newsite.setSiteid(event.siteid);
            newsite.setId((long)event.siteid);
            newsite.setName(event.sitename);
            newsite.setTitle(event.sitename);
            // Set logo to match other sites
            if (fragment.adapter.getCount() > 0) {
                newsite.setDisplay_logo(fragment.adapter.getItem(0).getDisplay_logo());
            }else{
                newsite.setDisplay_logo("");
            }
            fragment.adapter.addExtraSite(newsite);
        }else{
            // With the fragment detached the site is not added here; only pendingRefresh is set.
            fragment.pendingRefresh = true;
        }
    }
}

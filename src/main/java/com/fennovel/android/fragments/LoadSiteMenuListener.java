/*
 * Ties a menu item's action view to this screen: collapsing it finishes the activity.
 */
package com.fennovel.android.fragments;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

final class LoadSiteMenuListener implements MenuItemCompat.OnActionExpandListener{
    final LoadSiteFragment fragment;
    LoadSiteMenuListener(LoadSiteFragment loadSiteFragment){
        this.fragment = loadSiteFragment;
    }
    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        // Returning false from either callback suppresses the expand or collapse itself.
        return false;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        fragment.getActivity().finish();
        return false;
    }
}

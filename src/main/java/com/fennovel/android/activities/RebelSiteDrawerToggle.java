/*
 * Action bar drawer toggle for the site screen. Closing the drawer posts ToggleMySites(0) on the
 * default EventBus, while opening and sliding simply defer to the base class.
 */
package com.fennovel.android.activities;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

import com.fennovel.android.R;
import com.fennovel.android.events.ToggleMySites;

import de.greenrobot.event.EventBus;

final class RebelSiteDrawerToggle extends ActionBarDrawerToggle {
    final RebelSite site;

    RebelSiteDrawerToggle( RebelSite rebelSite, Activity activity, DrawerLayout drawerLayout ) {
        // The two string resources are the accessibility descriptions the base class announces for
        // the open and close drawer actions.
        super( activity, drawerLayout, R.string.open_drawer, R.string.close_drawer );
        this.site = rebelSite;
    }

    @Override
    public final void onDrawerClosed( View view ) {
        EventBus.getDefault().post( new ToggleMySites( 0 ) );
    }

    @Override
    public final void onDrawerOpened( View drawerView ) {
        super.onDrawerOpened( drawerView );
    }

    @Override
    public final void onDrawerSlide( View drawerView, float slideOffset ) {
        super.onDrawerSlide( drawerView, slideOffset );
    }

}

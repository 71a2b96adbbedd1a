package com.fennovel.android.activities;

import android.support.v4.app.FragmentManager;

import com.fennovel.android.R;
import com.fennovel.android.data.WhiteLabelHelper;

final class RebelSiteBackStackListener implements FragmentManager.OnBackStackChangedListener {
    final RebelSite site;

    RebelSiteBackStackListener( RebelSite rebelSite ) {
        this.site = rebelSite;
    }

    @Override
    public final void onBackStackChanged() {
        int lockMode;
        // Zero entries means the root screen. The drawer indicator and the site pager (on
        // non-white-label builds) appear only there.
        int count = site.getSupportFragmentManager().getBackStackEntryCount();
        site.drawerToggle.setDrawerIndicatorEnabled( count == 0 );
        if( !WhiteLabelHelper.isWhiteLabel( site ) ) {
            site.showSitePager( count == 0 );
        }
        // 1 is DrawerLayout.LOCK_MODE_LOCKED_CLOSED and 0 is LOCK_MODE_UNLOCKED, so the drawer
        // stays shut while fragments are pushed.
        if( count != 0 ) {
            lockMode = 1;
        } else {
            lockMode = 0;
        }
        if( !WhiteLabelHelper.hasArticleMenu( site ) ) {
            site.drawerLayout.setDrawerLockMode( lockMode, site.findViewById( R.id.fragment2 ) );
        }
    }

}

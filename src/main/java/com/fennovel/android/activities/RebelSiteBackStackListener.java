/*
 * Keeps the site screen's chrome in step with its fragment back stack: at depth zero the drawer
 * indicator, site pager and drawer swipe are on, and any pushed fragment turns them off.
 * White-label checks decide whether the pager and the drawer lock are touched at all.
 */
package com.fennovel.android.activities;

import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;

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
        int count = site.getSupportFragmentManager().getBackStackEntryCount();
        site.drawerToggle.setDrawerIndicatorEnabled( count == 0 );
        if( !WhiteLabelHelper.isWhiteLabel( site ) ) {
            site.showSitePager( count == 0 );
        }
        // The drawer is locked closed while fragments are pushed, and unlocked at the root.
        if( count != 0 ) {
            lockMode = DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
        } else {
            lockMode = DrawerLayout.LOCK_MODE_UNLOCKED;
        }
        if( !WhiteLabelHelper.hasArticleMenu( site ) ) {
            // The lock applies to the drawer whose view is R.id.fragment2; for example pushing one
            // fragment gives count 1, so that drawer is locked closed.
            site.drawerLayout.setDrawerLockMode( lockMode, site.findViewById( R.id.fragment2 ) );
        }
    }

}

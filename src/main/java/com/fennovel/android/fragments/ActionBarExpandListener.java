/*
 * Swaps the action bar between two looks as a menu item's action view opens and closes: while
 * expanded the item stays out of the bar and the launcher icon shows, and on collapse the item
 * returns to the bar with the regular bar icon.
 */
package com.fennovel.android.fragments;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.fennovel.android.R;

final class ActionBarExpandListener implements MenuItemCompat.OnActionExpandListener{
    final InviteFragment fragment;
    final MenuItem menuItem;
    final ActionBar actionBar;
    ActionBarExpandListener(InviteFragment inviteFragment, MenuItem item, ActionBar bar){
        this.fragment = inviteFragment;
        this.menuItem = item;
        this.actionBar = bar;
    }
    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        // Uses the item given at construction, not the callback's argument; returning true lets
        // the collapse go ahead.
        this.menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        actionBar.setIcon(fragment.getResources().getDrawable(R.drawable.ab_icon));
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        this.menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        actionBar.setIcon(fragment.getResources().getDrawable(R.drawable.ic_launcher));
        return true;
    }
}

/*
 * Collapses the search action view when it loses focus with nothing typed.
 */
package com.fennovel.android.fragments;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;

final class SearchFocusListener implements View.OnFocusChangeListener{
    final InviteFragment fragment;
    final SearchView searchView;
    final MenuItem menuItem;
    SearchFocusListener(InviteFragment inviteFragment, SearchView search, MenuItem item){
        this.fragment = inviteFragment;
        this.searchView = search;
        this.menuItem = item;
    }
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Any typed text keeps it open after focus leaves, and gaining focus never collapses it.
        if (searchView.getQuery().length() == 0 && !hasFocus) {
            MenuItemCompat.collapseActionView(menuItem);
        }
    }
}

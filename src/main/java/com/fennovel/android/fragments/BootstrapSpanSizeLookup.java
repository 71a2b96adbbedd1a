/*
 * Tells the grid how many spans each adapter position takes, chosen only by that item's view type.
 */
package com.fennovel.android.fragments;

import android.support.v7.widget.GridLayoutManager;

/**
 * A {@link android.support.v7.widget.GridLayoutManager.SpanSizeLookup}
 * that sizes items by their adapter view type.
 */
final class BootstrapSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final BootstrapTabFragment fragment;
    BootstrapSpanSizeLookup(BootstrapTabFragment bootstrapTabFragment) {
        this.fragment = bootstrapTabFragment;
    }

    @Override
    public int getSpanSize(int position) {
        int size;
        // View type 0 takes one span and view type 2 takes two, so in a two-span grid a type 2
        // item fills a whole row.
        switch (fragment.adapter.getItemViewType(position)) {
            case 0:
                size = 1;
                break;
            case 2:
                size = 2;
                break;
            default:
                size = -1;
                break;
        }
        return size;
    }
}

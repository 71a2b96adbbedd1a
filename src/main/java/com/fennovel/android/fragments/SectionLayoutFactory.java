/*
 * Supplies section layouts to the sectioned list: every section gets the one linear manager passed
 * in at construction, whatever the orientation.
 */
package com.fennovel.android.fragments;

import com.tonicartos.superslim.LayoutManager;
import com.tonicartos.superslim.LinearSectionLayoutManager;
import com.tonicartos.superslim.SectionLayoutManager;

final class SectionLayoutFactory extends LayoutManager.SlmFactory {
    final InviteFragment fragment;
    final LinearSectionLayoutManager manager;
    SectionLayoutFactory(InviteFragment inviteFragment, LinearSectionLayoutManager layoutManager){
        this.fragment = inviteFragment;
        this.manager = layoutManager;
    }
    @Override
    public SectionLayoutManager getSectionLayoutManager(LayoutManager m, int orientation) {
        return manager;
    }
}

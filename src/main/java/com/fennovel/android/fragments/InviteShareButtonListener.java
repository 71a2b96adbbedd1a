/*
 * Forwards a click on the view it is attached to to the invite fragment's share method, passing
 * the clicked view along.
 */
package com.fennovel.android.fragments;

import android.view.View;

final class InviteShareButtonListener implements View.OnClickListener{
    final InviteFragment fragment;
    InviteShareButtonListener(InviteFragment inviteFragment){
        this.fragment = inviteFragment;
    }
    @Override
    public void onClick(View view) {
        fragment.share(view);
    }
}

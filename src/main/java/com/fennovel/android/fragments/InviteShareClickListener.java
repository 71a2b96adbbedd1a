/*
 * Passes a click on its view straight to the invite fragment's share method, with the clicked view
 * as the argument.
 */
package com.fennovel.android.fragments;

import android.view.View;

final class InviteShareClickListener implements View.OnClickListener{
    final InviteFragment fragment;
    InviteShareClickListener(InviteFragment inviteFragment){
        this.fragment = inviteFragment;
    }
    @Override
    public void onClick(View view) {
        fragment.share(view);
    }
}

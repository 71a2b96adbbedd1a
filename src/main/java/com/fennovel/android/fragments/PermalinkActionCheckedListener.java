/*
 * Turns any checked-state change of the like control into a toggleLike call; the new checked value
 * itself is not passed on.
 */
package com.fennovel.android.fragments;

import android.widget.CompoundButton;

final class PermalinkActionCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final PermalinkFragment fragment;

    PermalinkActionCheckedListener(PermalinkFragment fragment)
    {
        this.fragment = fragment;
    }

    public final void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        fragment.toggleLike();
    }
}

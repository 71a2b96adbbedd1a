/*
 * Applies the result of a freeze or unfreeze request to the post at an adapter position. On
 * success it sets the post's frozen flag to match the request, notifies the adapter and confirms.
 * On failure it only shows an alert.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.R;
import com.fennovel.android.util.frontend.RMStyle;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class FreezePostCallback implements Callback {
    final BootstrapTabFragment fragment;
    final boolean frozen;
    final int position;

    FreezePostCallback(BootstrapTabFragment fragment, boolean frozen, int position) {
        this.fragment = fragment;
        this.frozen = frozen;
        this.position = position;
    }

    public final void success(Object result, Response response) {
        if (frozen) {
            // The confirmation needs an activity, but the flag update and redraw below run even
            // when the fragment has none.
            if (fragment.getActivity() != null) {
                Crouton.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.the_post_is_frozen), RMStyle.CONFIRM).show();
            }
            // The item is looked up by position when the response arrives, so it is whichever post
            // sits there at that time.
            fragment.adapter.getItem(position).setFrozen(true);
        } else {
            if (fragment.getActivity() != null) {
                Crouton.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.defrosted), RMStyle.CONFIRM).show();
            }
            fragment.adapter.getItem(position).setFrozen(false);
        }
        // Notifying after either branch redraws the row with its new frozen state.
        fragment.adapter.notifyDataSetChanged();
    }

    public final void failure(RetrofitError error) {
        if (fragment.getActivity() != null) {
            Crouton.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.error_while_freezing_on_server), RMStyle.ALERT).show();
        }
    }
}

/*
 * Handles the reply to an email invite for one row of EmailInvitationAdapter. A zero result or a
 * network failure shows the invite_error alert and clears that row's selected flag. It then
 * redraws the list so the button returns to its invite state.
 */
package com.fennovel.android.fragments.adapters;

import android.app.Activity;

import com.fennovel.android.R;
import com.fennovel.android.api.community.InviteResponse;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class InviteCallback implements Callback {

    final EmailInvitationAdapter adapter;
    /**
     * The adapter index captured when the row was bound; it indexes adapter.items.
     */
    final int position;

    InviteCallback(final EmailInvitationAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void success(Object responseObject, Response response) {
        final InviteResponse inviteResponse = (InviteResponse) responseObject;
        // A result of 0 counts as a refused invite. Any other result leaves the row marked
        // invited.
        if (inviteResponse.result == 0) {
            if (adapter.context != null) {
                Crouton.makeText((Activity) adapter.context, R.string.invite_error, Style.ALERT).show();
            }

            adapter.items.get(position).selected = false;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void failure(RetrofitError error) {
        if (adapter.context != null) {
            Crouton.makeText((Activity) adapter.context, R.string.invite_error, Style.ALERT).show();
        }

        adapter.items.get(position).selected = false;
        adapter.notifyDataSetChanged();
    }
}

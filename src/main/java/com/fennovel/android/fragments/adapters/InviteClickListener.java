package com.fennovel.android.fragments.adapters;

import android.app.Activity;
import android.view.View;

import com.fennovel.android.MyApp;
import com.fennovel.android.R;
import com.fennovel.android.api.community.InviteBody;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Sends one email invite for the contact bound to the row.
 */
final class InviteClickListener implements View.OnClickListener {

    final EmailInvitationAdapter adapter;
    final EmailInvitationAdapter.PersonViewHolder holder;
    final EmailInvitationAdapter.ContactItem item;
    final int position;

    InviteClickListener(final EmailInvitationAdapter adapter, final EmailInvitationAdapter.PersonViewHolder holder, final EmailInvitationAdapter.ContactItem item, final int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {

        // The row switches to invited before any reply. InviteCallback clears selected on failure
        // or on a zero result, and so does a tap without a connection.
        item.selected = true;
        holder.mInviteButton.setSelected(true);
        holder.mInviteButton.setEnabled(false);
        holder.mInviteButton.setText(adapter.context.getResources().getString(R.string.invited));

        // Without a connection the alert is shown, the row is set back, and no request is sent.
        if (!MyApp.isConnected()) {
            if (adapter.context != null) {
                Crouton.makeText((Activity) adapter.context, R.string.connection_problem, Style.ALERT).show();
            }
            item.selected = false;
            adapter.notifyDataSetChanged();
        }
        else {
            adapter.tracker.sendEvent("InviteFriends", "Invited", "Email", null);
            // Passes the position captured at bind time, which InviteCallback uses to find the
            // item again.
            adapter.communityService.sendInvite(new InviteBody(item.contact.email.address), new InviteCallback(adapter, position));
        }
    }
};

/*
 * Reports the outcome of a post deletion to a tab fragment. Success only shows a confirmation.
 * Failure reinserts the kept post at its former index, which presumes it was taken out of the
 * adapter before the request.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.R;
import com.fennovel.android.data.RebelBlocObject;
import com.fennovel.android.util.frontend.RMStyle;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class DeletePostCallback implements Callback {
    final BootstrapTabFragment fragment;
    final int position;
    final RebelBlocObject post;

    /**
     * position and post are captured when the request is made, so the post can be restored if the
     * request fails.
     */
    DeletePostCallback(BootstrapTabFragment fragment, int position, RebelBlocObject post) {
        this.fragment = fragment;
        this.position = position;
        this.post = post;
    }

    public final void success(Object result, Response response) {
        if (fragment.isAdded()) {
            Crouton.makeText(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.post_deleted), RMStyle.CONFIRM).show();
        }
    }

    public final void failure(RetrofitError error) {
        if (fragment.isAdded()) {
            // Put the post back where it was, since the server did not delete it
            List<RebelBlocObject> items = fragment.adapter.getItems();
            // Inserting at position shifts later items down, and position must still lie within
            // 0..size or add throws.
            items.add(position, post);
            fragment.adapter.setData(items);
            Crouton.makeText(fragment.getActivity(), "Error deleting post", RMStyle.ALERT).show();
        }
    }
}

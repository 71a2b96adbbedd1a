/*
 * Retrofit callback for a like request on a river post. Success records a "like" event labelled
 * "river_" plus the post's event type, with the permalink, and marks the holder liked. Failure
 * alerts the user and returns the button, the liked flag and the action listener to the unliked
 * state.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.app.Activity;

import com.fennovel.android.R;
import com.fennovel.android.util.frontend.RMStyle;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class RiverLikeCallback implements Callback {
    final RiverViewHolder viewHolder;

    RiverLikeCallback(RiverViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public final void success(Object o, Response response) {
        viewHolder.tracker.sendEvent("like", "river_" + viewHolder.post.eventType, viewHolder.post.postPermalink, null);
        viewHolder.liked = true;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        Crouton.makeText((Activity) viewHolder.context, "Error when marking as like on server", RMStyle.ALERT).show();
        // Text and icon are reverted together so the button matches liked = false;
        // RiverUnlikeCallback does the mirror image.
        viewHolder.btnLike.setText(R.string.like);
        viewHolder.btnLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_like_river, 0, 0, 0);
        viewHolder.liked = false;
        // Reports false for this post id so the listener's view of the post matches the rollback.
        viewHolder.actionListener.onPostLiked(viewHolder.post.id, false);
    }
}

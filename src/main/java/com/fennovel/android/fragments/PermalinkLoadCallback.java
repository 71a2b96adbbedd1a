package com.fennovel.android.fragments;

import android.view.View;

import com.fennovel.android.R;
import com.fennovel.android.data.RebelBlocObject;
import com.fennovel.android.util.frontend.RMStyle;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Receives the post loaded by loadPost and binds it, with its quiz when it has one.
 */
final class PermalinkLoadCallback implements Callback {
    final PermalinkFragment fragment;

    PermalinkLoadCallback(PermalinkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void success(Object o, Response response) {
        RebelBlocObject post = (RebelBlocObject) o;
        // Replies after detach are dropped.
        if (!fragment.isAdded()) {
            return;
        }
        if (fragment.progressBar != null) {
            fragment.progressBar.setVisibility(View.GONE);
        }
        // currentPost must be set before binding, since bindPost reads it.
        fragment.currentPost = post;
        fragment.shortenPostUrl();
        fragment.displayPost(post);
        if (post.getCtas() != null && post.getCtas().quiz != null) {
            fragment.showQuiz();
        }
    }

    /**
     * The progress bar stops and an alert is shown. A post that never loaded is loaded again
     * when the connection comes back (PendingPermalinkRunnable).
     */
    @Override
    public final void failure(RetrofitError error) {
        if (!fragment.isAdded()) {
            return;
        }
        if (fragment.progressBar != null) {
            fragment.progressBar.setVisibility(View.GONE);
        }
        Crouton.makeText(fragment.getActivity(), fragment.getString(R.string.connection_problem), RMStyle.ALERT).show();
    }
}

/*
 * Opens the login screen when the sign-up button is tapped, reaching the fragment through the
 * comment-count callback that installed this listener.
 */
package com.fennovel.android.fragments;

import android.content.Intent;
import android.view.View;

import com.fennovel.android.activities.Login;

final class SignUpClickListener implements View.OnClickListener {
    final CommentCountCallback callback;

    SignUpClickListener(CommentCountCallback callback) {
        this.callback = callback;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(callback.fragment.getActivity(), Login.class);
        callback.fragment.startActivity(intent);
    }
}

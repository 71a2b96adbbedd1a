package com.fennovel.android.fragments;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class CommentsSendClickListener implements View.OnClickListener {
    final CommentsFragment fragment;

    CommentsSendClickListener(CommentsFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when something has focus. With HIDE_NOT_ALWAYS, a keyboard
        // that was force-shown stays open.
        if (fragment.getActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        fragment.sendComment();
    }
}

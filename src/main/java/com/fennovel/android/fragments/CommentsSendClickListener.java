package com.fennovel.android.fragments;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class CommentsSendClickListener implements View.OnClickListener {
    final CommentsFragment fragment;

    CommentsSendClickListener(CommentsFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)fragment.getActivity().getSystemService("input_method");
        // The keyboard is hidden only when something has focus. Flag 2 is HIDE_NOT_ALWAYS, so a
        // keyboard that was force-shown stays open.
        if (fragment.getActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 2);
        }
        fragment.sendComment();
    }
}

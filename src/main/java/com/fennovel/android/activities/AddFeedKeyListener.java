package com.fennovel.android.activities;

import android.view.KeyEvent;
import android.view.View;

final class AddFeedKeyListener implements View.OnKeyListener {
    AddFeedKeyListener(AddFeed feedVar) {
        feed = feedVar;
    }

    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        if (event.getAction() == 0) {
            switch (keyCode) {
                case 23:
                case 66:
                    feed.addFilter(null);
                    result = true;
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    final AddFeed feed;
}

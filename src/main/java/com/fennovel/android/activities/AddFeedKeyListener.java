/*
 * Turns a D-pad center or Enter key press into a call to AddFeed.addFilter(null). It acts only on
 * key down, so one press adds once. Other keys, and every key-up, return false and pass on.
 */
package com.fennovel.android.activities;

import android.view.KeyEvent;
import android.view.View;

final class AddFeedKeyListener implements View.OnKeyListener {
    AddFeedKeyListener(AddFeed feedVar) {
        feed = feedVar;
    }

    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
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

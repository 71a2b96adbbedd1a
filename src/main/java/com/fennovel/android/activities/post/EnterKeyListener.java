/*
 * Adds the typed tag through EditPostActivity's advance screen when Enter or the D-pad center key
 * is pressed in the watched view.
 */
package com.fennovel.android.activities.post;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener implements View.OnKeyListener {
    final EditPostAdvanceActivity activity;

    EnterKeyListener(EditPostAdvanceActivity editPostAdvanceActivity) {
        this.activity = editPostAdvanceActivity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean retValue = false;
        // Only ACTION_DOWN is acted on, so one press adds one tag. Returning true consumes the
        // press.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    EditPostAdvanceActivity.addTagFromInput(activity);
                    retValue = true;
                    break;
            }
        }
        return retValue;
    }
}

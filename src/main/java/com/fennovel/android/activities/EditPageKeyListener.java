/*
 * Key listener for the edit page that turns an Enter or D-pad center press into a call to
 * EditRebelPage.addTag.
 */
package com.fennovel.android.activities;

import android.view.KeyEvent;
import android.view.View;

final class EditPageKeyListener implements View.OnKeyListener {
    final EditRebelPage activity;

    EditPageKeyListener( final EditRebelPage activity ) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey( View v, int keyCode, KeyEvent event ) {
        boolean handled = false;
        // Only key-down reacts, so one press adds one tag; key-up and every other key return false
        // and fall through to default handling.
        if( event.getAction() == KeyEvent.ACTION_DOWN ) {
            switch( keyCode ) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    activity.addTag( null );
                    handled = true;
                    break;
            }
        }
        return handled;
    }

}

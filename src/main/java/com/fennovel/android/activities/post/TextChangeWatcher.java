/*
 * Re-runs link detection on the body when the inserted text contains a space or newline, or when
 * more than one character is added at once.
 */
package com.fennovel.android.activities.post;

import android.text.Editable;
import android.text.TextWatcher;

final class TextChangeWatcher implements TextWatcher {
    final EditPostActivity activity;

    TextChangeWatcher(EditPostActivity editPostActivity) {
        this.activity = editPostActivity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Net deletions are skipped. Typing a space at offset 10 gives before 0 and count 1, so
        // the substring from 10 to 11 is " ".
        if (count >= before) {
            String whatIsTyped = s.toString().substring(start + before, start + count);
            if (whatIsTyped.contains("\n") || whatIsTyped.contains(" ")) {
                this.activity.linkifyBody();
            } else if (count - before > 1) {
                this.activity.linkifyBody();
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}

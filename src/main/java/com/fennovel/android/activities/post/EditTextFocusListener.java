package com.fennovel.android.activities.post;

import android.view.View;
import android.widget.EditText;

final class EditTextFocusListener implements View.OnFocusChangeListener {
    final EditPostActivity activity;

    EditTextFocusListener(EditPostActivity editPostActivity) {
        this.activity = editPostActivity;
    }

    /**
     * Only attach this to an EditText, because the view is cast without a check.
     */
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // On losing focus, a cover image is searched only when scrapLinks returns false for the
        // trimmed text.
        if (!hasFocus && !activity.scrapLinks(((EditText) v).getText().toString().trim())) {
            activity.searchCoverImage(((EditText) v).getText().toString().trim());
        }
    }
}

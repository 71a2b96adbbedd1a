/*
 * Swaps the editor's bar between two modes. While the watched view has focus, it shows the bold,
 * italic, underline and strike toggles plus the remove-formatting and add-image buttons. When
 * focus leaves, it hides those and shows the stage label and its separator instead.
 */
package com.fennovel.android.activities.post;

import android.view.View;

import com.fennovel.android.R;
import com.fennovel.android.util.Utils;

final class FormattingToolbarFocusListener implements View.OnFocusChangeListener {
    final EditPostActivity activity;

    FormattingToolbarFocusListener(EditPostActivity editPostActivity) {
        this.activity = editPostActivity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The stage label and separator are changed only when the activity has stages loaded.
            // With none, they keep their current visibility, so a focus change does not reveal an
            // empty stage picker.
            if (!Utils.isEmpty(this.activity.stages)) {
                this.activity.findViewById(R.id.separatorChangeState).setVisibility(View.GONE);
                this.activity.stageTextView.setVisibility(View.GONE);
            }
            this.activity.boldToggle.setVisibility(View.VISIBLE);
            this.activity.italicToggle.setVisibility(View.VISIBLE);
            this.activity.underlineToggle.setVisibility(View.VISIBLE);
            this.activity.strikeToggle.setVisibility(View.VISIBLE);
            this.activity.findViewById(R.id.removeFormattingButton).setVisibility(View.VISIBLE);
            this.activity.findViewById(R.id.addImageButton).setVisibility(View.VISIBLE);
            return;
        }
        this.activity.boldToggle.setVisibility(View.GONE);
        this.activity.italicToggle.setVisibility(View.GONE);
        this.activity.underlineToggle.setVisibility(View.GONE);
        this.activity.strikeToggle.setVisibility(View.GONE);
        this.activity.findViewById(R.id.removeFormattingButton).setVisibility(View.GONE);
        this.activity.findViewById(R.id.addImageButton).setVisibility(View.GONE);
        if (!Utils.isEmpty(this.activity.stages)) {
            this.activity.findViewById(R.id.separatorChangeState).setVisibility(View.VISIBLE);
            this.activity.stageTextView.setVisibility(View.VISIBLE);
        }
    }
}

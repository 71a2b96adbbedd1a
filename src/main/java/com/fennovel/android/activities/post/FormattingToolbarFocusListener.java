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
            // The stage views are changed only when stages exist, so they stay hidden for sites
            // with none.
            if (!Utils.isEmpty(this.activity.stages)) {
                this.activity.findViewById(R.id.separatorChangeState).setVisibility(8);
                this.activity.stageTextView.setVisibility(8);
            }
            this.activity.boldToggle.setVisibility(0);
            this.activity.italicToggle.setVisibility(0);
            this.activity.underlineToggle.setVisibility(0);
            this.activity.strikeToggle.setVisibility(0);
            this.activity.findViewById(R.id.removeFormattingButton).setVisibility(0);
            this.activity.findViewById(R.id.addImageButton).setVisibility(0);
            return;
        }
        this.activity.boldToggle.setVisibility(8);
        this.activity.italicToggle.setVisibility(8);
        this.activity.underlineToggle.setVisibility(8);
        this.activity.strikeToggle.setVisibility(8);
        this.activity.findViewById(R.id.removeFormattingButton).setVisibility(8);
        this.activity.findViewById(R.id.addImageButton).setVisibility(8);
        if (!Utils.isEmpty(this.activity.stages)) {
            this.activity.findViewById(R.id.separatorChangeState).setVisibility(0);
            this.activity.stageTextView.setVisibility(0);
        }
    }
}

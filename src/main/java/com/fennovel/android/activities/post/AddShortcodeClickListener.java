package com.fennovel.android.activities.post;

import android.content.DialogInterface;

final class AddShortcodeClickListener implements DialogInterface.OnClickListener {

    final AddShortcodeDialogFragment fragment;

    AddShortcodeClickListener(AddShortcodeDialogFragment addShortcodeDialogFragment) {
        fragment = addShortcodeDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Row 0 embeds a URL into the fragment's rich text, and row 1 opens the photo dialog.
        // Other indexes do nothing.
        switch (which) {
            case 0:
                fragment.embedUrl(fragment.richEditText);
                break;
            case 1:
                fragment.showPhotoDialog();
                break;
        }
    }
}

package com.fennovel.android.activities.post;

import android.content.DialogInterface;

final class AddShortcodeClickListener implements DialogInterface.OnClickListener {

    final AddShortcodeDialogFragment fragment;

    AddShortcodeClickListener(AddShortcodeDialogFragment addShortcodeDialogFragment) {
        fragment = addShortcodeDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Row 0 embeds the URL into the fragment's rich text, and row 1 opens it in the browser.
        // Other indexes do nothing.
        switch (which) {
            case 0:
                fragment.embedUrl(fragment.richEditText);
                break;
            case 1:
                AddShortcodeDialogFragment.openUrl(fragment);
                break;
        }
    }
}

/*
 * Applies the invert filter to the editor's image on click, replacing the image view's bitmap with
 * an inverted copy of its current drawable, so each click works on the result of the last one.
 */
package com.fennovel.android.activities.post;

import android.view.View;

import com.fennovel.android.util.ImageFiltersUtils;
import com.fennovel.android.util.Utils;

final class InvertFilterClickListener implements View.OnClickListener {

    final ImageEditorActivity.EditFragment fragment;

    InvertFilterClickListener(ImageEditorActivity.EditFragment editFragment) {
        super();
        fragment = editFragment;
    }

    @Override
    public final void onClick(View arg0) {
        fragment.imageView.setImageBitmap(
            ImageFiltersUtils.getInvert(
                Utils.drawableToBitmap(fragment.imageView.getDrawable())
            )
        );
    }
}

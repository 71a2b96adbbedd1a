/*
 * Applies the sepia filter to the editor's image on click, replacing the image view's bitmap with
 * a sepia copy of its current drawable, so each click works on the result of the last one.
 */
package com.fennovel.android.activities.post;

import android.view.View;

import com.fennovel.android.util.ImageFiltersUtils;
import com.fennovel.android.util.Utils;

final class SepiaFilterClickListener implements View.OnClickListener {

    final ImageEditorActivity.EditFragment fragment;

    SepiaFilterClickListener(ImageEditorActivity.EditFragment editFragment) {
        super();
        fragment = editFragment;
    }

    @Override
    public final void onClick(View arg0) {
        fragment.imageView.setImageBitmap(
            ImageFiltersUtils.getSepia(
              Utils.drawableToBitmap(fragment.imageView.getDrawable())
            )
        );
    }
}

/*
 * Applies the vignette filter to the editor's image on click, replacing the image view's bitmap
 * with a filtered copy of its current drawable; unlike the other filters, the fragment's host
 * activity is passed to it as well.
 */
package com.fennovel.android.activities.post;

import android.view.View;

import com.fennovel.android.util.ImageFiltersUtils;
import com.fennovel.android.util.Utils;

final class VignetteFilterClickListener implements View.OnClickListener {

    final ImageEditorActivity.EditFragment fragment;

    VignetteFilterClickListener(ImageEditorActivity.EditFragment editFragment) {
        super();
        fragment = editFragment;
    }

    @Override
    public final void onClick(View arg0) {
        fragment.imageView.setImageBitmap(
            ImageFiltersUtils.getVignette(
                Utils.drawableToBitmap(fragment.imageView.getDrawable()),
                fragment.getActivity()
            )
        );
    }
}

/*
 * Applies the temperature filter to the editor's image on click, replacing the image view's bitmap
 * with a filtered copy of its current drawable, so each click works on the result of the last one.
 */
package com.fennovel.android.activities.post;

import android.view.View;

import com.fennovel.android.util.ImageFiltersUtils;
import com.fennovel.android.util.Utils;

final class TemperatureFilterClickListener implements View.OnClickListener {

    final ImageEditorActivity.EditFragment fragment;

    TemperatureFilterClickListener(ImageEditorActivity.EditFragment editFragment) {
        super();
        fragment = editFragment;
    }

    @Override
    public final void onClick(View arg0) {
        fragment.imageView.setImageBitmap(
            ImageFiltersUtils.getTemperature(
                Utils.drawableToBitmap(fragment.imageView.getDrawable())
            )
        );
    }
}

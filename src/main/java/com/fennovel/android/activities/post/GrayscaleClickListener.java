/*
 * Applies a grayscale filter to whatever the editor's image view shows and replaces it in place,
 * so repeated clicks and other edits build on the latest result rather than the original.
 */
package com.fennovel.android.activities.post;

import android.graphics.Bitmap;
import android.view.View;

import com.fennovel.android.util.ImageFiltersUtils;
import com.fennovel.android.util.Utils;

final class GrayscaleClickListener
  implements View.OnClickListener
{
  final ImageEditorActivity.EditFragment fragment;
  
  GrayscaleClickListener(ImageEditorActivity.EditFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public final void onClick(View view)
  {
    Bitmap bitmap = Utils.drawableToBitmap(this.fragment.imageView.getDrawable());
    Bitmap grayBitmap = ImageFiltersUtils.getGrayScale(bitmap, this.fragment.getActivity());
    this.fragment.imageView.setImageBitmap(grayBitmap);
  }
}

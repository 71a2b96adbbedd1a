/*
 * Rotates the editor's current image 90 degrees clockwise per click by building a new filtered
 * bitmap from the shown drawable. Width and height swap each time, and four clicks restore the
 * starting orientation.
 */
package com.fennovel.android.activities.post;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.fennovel.android.util.Utils;

final class RotateClickListener
  implements View.OnClickListener
{
  final ImageEditorActivity.EditFragment fragment;
  
  RotateClickListener(ImageEditorActivity.EditFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public final void onClick(View view)
  {
    Matrix matrix = new Matrix();
    matrix.postRotate(90.0F);
    Bitmap bitmap = Utils.drawableToBitmap(this.fragment.imageView.getDrawable());
    Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    this.fragment.imageView.setImageBitmap(rotated);
  }
}

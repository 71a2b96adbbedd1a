/*
 * Switches the image editor between plain viewing and cropping. Entering crop mode copies the
 * currently shown image into the crop view and hides the plain image and the rotate and filter
 * buttons. Leaving it writes the cropped result back, restores those views and refreshes the
 * thumbnails. The activity's saveRequested flag is true only while crop mode is on.
 */
package com.fennovel.android.activities.post;

import android.view.View;

import com.fennovel.android.util.Utils;

/**
 * Toggles crop mode, using the crop view being GONE as the state.
 */
final class CropToggleListener
  implements View.OnClickListener
{
  final ImageEditorActivity.EditFragment fragment;
  
  CropToggleListener(ImageEditorActivity.EditFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public final void onClick(View view)
  {
    if (this.fragment.cropImageView.getVisibility() == View.GONE)
    {
      this.fragment.cropImageView.setImageBitmap(Utils.drawableToBitmap(this.fragment.imageView.getDrawable()));
      this.fragment.cropImageView.setVisibility(View.VISIBLE);
      this.fragment.imageView.setVisibility(View.GONE);
      this.fragment.rotateButton.setVisibility(View.GONE);
      this.fragment.fxButton.setVisibility(View.GONE);
      ((ImageEditorActivity)this.fragment.getActivity()).saveRequested = true;
      return;
    }
    // Leaving crop mode makes the cropped bitmap the working image, so later rotate and filter
    // clicks act on the cropped version.
    this.fragment.imageView.setImageBitmap(this.fragment.cropImageView.getCroppedImage());
    this.fragment.cropImageView.setVisibility(View.GONE);
    this.fragment.imageView.setVisibility(View.VISIBLE);
    this.fragment.rotateButton.setVisibility(View.VISIBLE);
    this.fragment.fxButton.setVisibility(View.VISIBLE);
    this.fragment.updateThumbnails();
    ((ImageEditorActivity)this.fragment.getActivity()).saveRequested = false;
  }
}

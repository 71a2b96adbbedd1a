package com.fennovel.android.activities.post;

import android.view.View;

import com.fennovel.android.util.Utils;

/**
 * Toggles crop mode, using visibility 8 (GONE) of the crop view as the state.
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
    // Entering crop mode loads the current image into the cropper and hides the image and both
    // toolbars.
    if (this.fragment.cropImageView.getVisibility() == 8)
    {
      this.fragment.cropImageView.setImageBitmap(Utils.drawableToBitmap(this.fragment.imageView.getDrawable()));
      this.fragment.cropImageView.setVisibility(0);
      this.fragment.imageView.setVisibility(8);
      this.fragment.rotateButton.setVisibility(8);
      this.fragment.fxButton.setVisibility(8);
      ((ImageEditorActivity)this.fragment.getActivity()).saveRequested = true;
      return;
    }
    // Leaving crop mode applies the crop to the image and refreshes the preview. The activity must
    // be an ImageEditorActivity for the cast below.
    this.fragment.imageView.setImageBitmap(this.fragment.cropImageView.getCroppedImage());
    this.fragment.cropImageView.setVisibility(8);
    this.fragment.imageView.setVisibility(0);
    this.fragment.rotateButton.setVisibility(0);
    this.fragment.fxButton.setVisibility(0);
    this.fragment.updateThumbnails();
    ((ImageEditorActivity)this.fragment.getActivity()).saveRequested = false;
  }
}

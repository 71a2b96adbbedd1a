package com.fennovel.android.activities.post;

import android.view.View;

/**
 * Shows or hides the options panel together with its overlay, based on the panel's current
 * visibility.
 */
final class ToggleVisibilityListener
  implements View.OnClickListener
{
  final ImageEditorActivity.EditFragment fragment;
  
  ToggleVisibilityListener(ImageEditorActivity.EditFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public final void onClick(View view)
  {
    if (this.fragment.optionsView.getVisibility() == 8)
    {
      this.fragment.optionsView.setVisibility(0);
      this.fragment.optionsOverlayView.setVisibility(0);
      return;
    }
    this.fragment.optionsView.setVisibility(8);
    this.fragment.optionsOverlayView.setVisibility(8);
  }
}

package com.fennovel.android.activities.post;

import android.view.View;

import com.fennovel.android.util.Utils;

final class ResetImageListener
  implements View.OnClickListener
{
  final ImageEditorActivity.EditFragment fragment;
  
  ResetImageListener(ImageEditorActivity.EditFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public final void onClick(View view)
  {
    // Reverts to the image in originalThumb (rendered at start and after each crop), discarding
    // later rotate and filter edits.
    this.fragment.imageView.setImageBitmap(Utils.drawableToBitmap(this.fragment.originalThumb.getDrawable()));
  }
}

/*
 * Shows or hides the editor's filter strip and its separator together on each click. Only the
 * strip being GONE is checked; the separator just follows it.
 */
package com.fennovel.android.activities.post;

import android.view.View;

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
    if (this.fragment.filtersLayout.getVisibility() == View.GONE)
    {
      this.fragment.filtersLayout.setVisibility(View.VISIBLE);
      this.fragment.separatorFilter.setVisibility(View.VISIBLE);
      return;
    }
    this.fragment.filtersLayout.setVisibility(View.GONE);
    this.fragment.separatorFilter.setVisibility(View.GONE);
  }
}

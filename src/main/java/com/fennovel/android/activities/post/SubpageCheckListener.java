package com.fennovel.android.activities.post;

import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * Keeps the selector's cache of checked titles in step with a row's checkbox, keyed by the row's
 * visible title text.
 */
final class SubpageCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final SubpageListLoader parent;
  final TextView titleView;
  
  SubpageCheckListener(SubpageListLoader parent, TextView titleView)
  {
    this.parent = parent;
    this.titleView = titleView;
  }
  
  public final void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    // The map only ever holds true entries. Unchecking removes the key rather than storing false.
    if (isChecked)
    {
      this.parent.selector.cache.put(this.titleView.getText().toString(), Boolean.valueOf(true));
      return;
    }
    Boolean checked = this.parent.selector.cache.get(this.titleView.getText().toString());
    if ((checked != null) && (checked.booleanValue())) {
      this.parent.selector.cache.remove(this.titleView.getText().toString());
    }
  }
}

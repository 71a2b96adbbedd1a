/*
 * Binds the empty-list layout's text and button to a FollowEmptyViewHolder and wires the button's
 * click to it; reset clears both fields.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fennovel.android.R;

public class FollowEmptyViewHolder$$ViewInjector {
  /**
   * findRequiredView fails when an id is absent from source, so both ids must exist in the
   * inflated layout; the label string names the field in that error.
   */
  public static void inject(ButterKnife.Finder finder, final FollowEmptyViewHolder target, Object source) {
    target.text = (TextView) finder.findRequiredView(source, R.id.empty_follow_text, "field 'text'");
    View view;
    view = finder.findRequiredView(source, R.id.empty_follow_btn, "field 'button' and method 'onButtonClick'");
    target.button = (Button) view;
    view.setOnClickListener(new FollowEmptyClickListener(target));
  }

  public static void reset(FollowEmptyViewHolder target) {
    target.text = null;
    target.button = null;
  }
}

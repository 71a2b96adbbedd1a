/*
 * Binds and clears the view fields of one comment row holder. Five lookups are optional, so those
 * fields stay null when the row layout has no such id. comment_text and follow_button are
 * required, so a row layout without either of them fails during inject.
 */
package com.fennovel.android.fragments;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fennovel.android.R;

public class CommentsFragment$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fennovel.android.fragments.CommentsFragment.ViewHolder target, Object source) {
    target.authorLogo = (ImageView) finder.findOptionalView(source, R.id.author_logo);
    target.authorName = (TextView) finder.findOptionalView(source, R.id.author_name);
    target.retry = (TextView) finder.findOptionalView(source, R.id.retry);
    target.progressBar = (ProgressBar) finder.findOptionalView(source, R.id.progress_bar);
    target.date = (TextView) finder.findOptionalView(source, R.id.date);
    target.text = (TextView) finder.findRequiredView(source, R.id.comment_text, "field 'text'");
    target.followButton = (Button) finder.findRequiredView(source, R.id.follow_button, "field 'followButton'");
  }

  /**
   * Nulls all seven fields that inject may set, the optional ones included.
   */
  public static void reset(com.fennovel.android.fragments.CommentsFragment.ViewHolder target) {
    target.authorLogo = null;
    target.authorName = null;
    target.retry = null;
    target.progressBar = null;
    target.date = null;
    target.text = null;
    target.followButton = null;
  }
}

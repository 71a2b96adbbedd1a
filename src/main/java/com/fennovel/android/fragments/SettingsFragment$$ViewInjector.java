/*
 * Binds the seven notification checkboxes and the search engine label of a SettingsFragment from
 * its inflated layout, routing every checkbox click to onCheckBoxClick and clicks on the search
 * engine row to showSearchEngineDialog. Each lookup uses findRequiredView, so any absent id fails
 * the whole inject. reset clears only the fields; the listeners stay on the views.
 */
package com.fennovel.android.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fennovel.android.R;

public class SettingsFragment$$ViewInjector {
  /**
   * The view variable is reused for each lookup, and each field is assigned before its listener is
   * attached to the same view.
   */
  public static void inject(ButterKnife.Finder finder, final SettingsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.checkBox_alerts, "field 'checkBoxAlerts' and method 'onCheckBoxClick'");
    target.checkBoxAlerts = (CheckBox) view;
    // DebouncingOnClickListener drops a click that comes while an earlier one is still being
    // handled; doClick casts the clicked view back to CheckBox because onCheckBoxClick takes one.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCheckBoxClick((CheckBox) p0);
        }
      });
    view = finder.findRequiredView(source, R.id.checkBox_follows, "field 'checkBoxFollows' and method 'onCheckBoxClick'");
    target.checkBoxFollows = (CheckBox) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCheckBoxClick((CheckBox) p0);
        }
      });
    view = finder.findRequiredView(source, R.id.checkBox_featuredposts, "field 'checkBoxFeaturedposts' and method 'onCheckBoxClick'");
    target.checkBoxFeaturedposts = (CheckBox) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCheckBoxClick((CheckBox) p0);
        }
      });
    view = finder.findRequiredView(source, R.id.checkBox_likes, "field 'checkBoxLikes' and method 'onCheckBoxClick'");
    target.checkBoxLikes = (CheckBox) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCheckBoxClick((CheckBox) p0);
        }
      });
    view = finder.findRequiredView(source, R.id.checkBox_newposts, "field 'checkBoxNewposts' and method 'onCheckBoxClick'");
    target.checkBoxNewposts = (CheckBox) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCheckBoxClick((CheckBox) p0);
        }
      });
    view = finder.findRequiredView(source, R.id.checkBox_comments, "field 'checkBoxComments' and method 'onCheckBoxClick'");
    target.checkBoxComments = (CheckBox) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCheckBoxClick((CheckBox) p0);
        }
      });
    // Same pattern as the boxes above; all seven share onCheckBoxClick, which tells them apart by
    // view id.
    view = finder.findRequiredView(source, R.id.checkBox_follows_another_user, "field 'checkBoxFollowsAnotherUser' and method 'onCheckBoxClick'");
    target.checkBoxFollowsAnotherUser = (CheckBox) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCheckBoxClick((CheckBox) p0);
        }
      });
    // The label is only stored; it gets no click listener.
    view = finder.findRequiredView(source, R.id.search_engine_label, "field 'searchEngineLabel'");
    target.searchEngineLabel = (TextView) view;
    // The search engine row gets a click listener but no field, so reset has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.search_engine_layout, "method 'showSearchEngineDialog'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showSearchEngineDialog(p0);
        }
      });
  }

  /**
   * Sets each of the eight bound fields to null; the listeners attached in inject are not removed.
   */
  public static void reset(SettingsFragment target) {
    target.checkBoxAlerts = null;
    target.checkBoxFollows = null;
    target.checkBoxFeaturedposts = null;
    target.checkBoxLikes = null;
    target.checkBoxNewposts = null;
    target.checkBoxComments = null;
    target.checkBoxFollowsAnotherUser = null;
    target.searchEngineLabel = null;
  }
}

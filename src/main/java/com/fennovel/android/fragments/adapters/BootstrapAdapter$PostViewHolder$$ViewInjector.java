/*
 * Fills a BootstrapAdapter.PostViewHolder's view fields by looking up the row's child views by id,
 * and clears them again. inject must run before any binding reads the fields.
 */
package com.fennovel.android.fragments.adapters;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fennovel.android.R;

public class BootstrapAdapter$PostViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BootstrapAdapter.PostViewHolder target, Object source) {
    // Each required lookup is cast to the field's type. The string names the field in the error
    // raised when the id is absent.
    target.headlineView = (TextView) finder.findRequiredView(source, R.id.headline, "field 'headlineView'");
    target.mainImageView = (ImageView) finder.findRequiredView(source, R.id.mainImage, "field 'mainImageView'");
    target.popupButton = (ImageButton) finder.findRequiredView(source, R.id.popupButton, "field 'popupButton'");
    target.twitterView = (TextView) finder.findRequiredView(source, R.id.twitterSource, "field 'twitterView'");
    target.linkView = (TextView) finder.findRequiredView(source, R.id.headlineLink, "field 'linkView'");
    // This lookup is optional, so a row layout without text_background leaves the field null.
    target.headlineBackground = (LinearLayout) finder.findOptionalView(source, R.id.text_background);
  }

  public static void reset(BootstrapAdapter.PostViewHolder target) {
    target.headlineView = null;
    target.mainImageView = null;
    target.popupButton = null;
    target.twitterView = null;
    target.linkView = null;
    target.headlineBackground = null;
  }
}

/*
 * Fills an EmailInvitationAdapter.PersonViewHolder's name, photo and invite button fields from a
 * contact row by id; reset nulls them again.
 */
package com.fennovel.android.fragments.adapters;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fennovel.android.R;

public class EmailInvitationAdapter$PersonViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EmailInvitationAdapter.PersonViewHolder target, Object source) {
    // Every lookup here is required, and the string names the field in the error raised when an id
    // is missing.
    target.mNameTextView = (TextView) finder.findRequiredView(source, R.id.invite_person_name, "field 'mNameTextView'");
    target.mImageView = (ImageView) finder.findRequiredView(source, R.id.invite_image_view, "field 'mImageView'");
    target.mInviteButton = (Button) finder.findRequiredView(source, R.id.invite_button, "field 'mInviteButton'");
  }

  public static void reset(EmailInvitationAdapter.PersonViewHolder target) {
    target.mNameTextView = null;
    target.mImageView = null;
    target.mInviteButton = null;
  }
}

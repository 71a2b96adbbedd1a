/*
 * Binds the four views of a followed-site row to a FollowViewHolder and wires their clicks. The
 * avatar, title and description each get a listener that calls openSite, and the follow button
 * gets one that calls toggleFollow. reset nulls the four fields.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fennovel.android.R;

public class FollowViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FollowViewHolder target, Object source) {
    // One local is reused for each view so it can be both cast into its field and given its
    // listener; every id is required, so a layout missing any of them fails here.
    View view;
    view = finder.findRequiredView(source, R.id.site_avatar, "field 'siteAvatar' and method 'openSite'");
    target.siteAvatar = (ImageView) view;
    view.setOnClickListener(new FollowAvatarClickListener(target));
    view = finder.findRequiredView(source, R.id.site_title, "field 'siteTitle' and method 'openSite'");
    target.siteTitle = (TextView) view;
    view.setOnClickListener(new FollowTitleClickListener(target));
    view = finder.findRequiredView(source, R.id.site_description, "field 'siteDescription' and method 'openSite'");
    target.siteDescription = (TextView) view;
    view.setOnClickListener(new FollowDescriptionClickListener(target));
    view = finder.findRequiredView(source, R.id.follow_button, "field 'followButton' and method 'toggleFollow'");
    target.followButton = (Button) view;
    view.setOnClickListener(new FollowButtonClickListener(target));
  }

  public static void reset(FollowViewHolder target) {
    target.siteAvatar = null;
    target.siteTitle = null;
    target.siteDescription = null;
    target.followButton = null;
  }
}

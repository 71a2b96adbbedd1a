/*
 * Binds the river tab's views to its fields and click handler, and clears those fields again.
 * inject first runs the base river fragment's binding, then its own lookups. reset mirrors this
 * order.
 */
package com.fennovel.android.fragments.river;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.fennovel.android.R;
import com.fennovel.android.views.PromoBannerView;

// Generated code from Butter Knife. Do not modify!
public class RiverTabFragment$$ViewInjector {
  /**
   * findRequiredView fails when the layout lacks one of these ids, so the layout must contain all
   * three.
   */
  public static void inject(ButterKnife.Finder finder, final com.fennovel.android.fragments.river.RiverTabFragment target, Object source) {
    com.fennovel.android.fragments.RiverBaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.invite_banner, "field 'mInviteBanner' and method 'inviteFriends'");
    target.mInviteBanner = (RelativeLayout) view;
    // The banner body and its close button both route to inviteFriends, which tells them apart by
    // the clicked view's id.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clickedView
        ) {
          target.inviteFriends(clickedView);
        }
      });
    target.mPromoBanner = (PromoBannerView) finder.findRequiredView(source, R.id.promo_banner_river, "field 'mPromoBanner'");
    view = finder.findRequiredView(source, R.id.invite_banner_close, "method 'inviteFriends'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clickedView
        ) {
          target.inviteFriends(clickedView);
        }
      });
  }

  public static void reset(com.fennovel.android.fragments.river.RiverTabFragment target) {
    // The base bindings are reset first, then this fragment's two fields are nulled.
    com.fennovel.android.fragments.RiverBaseFragment$$ViewInjector.reset(target);
    target.mInviteBanner = null;
    target.mPromoBanner = null;
  }
}

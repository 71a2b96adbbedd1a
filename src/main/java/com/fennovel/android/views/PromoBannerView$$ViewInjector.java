/*
 * Wires the promo banner's panel and close views to onBannerClick and onCloseClick on the target.
 * findRequiredView fails with the given description when a view is absent, and reset does nothing.
 */
package com.fennovel.android.views;

import android.view.View;

import butterknife.ButterKnife;

import com.fennovel.android.R;

public class PromoBannerView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PromoBannerView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.promo_banner_panel, "method 'onBannerClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onBannerClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.promo_banner_close, "method 'onCloseClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onCloseClick(p0);
        }
      });
  }

  public static void reset(PromoBannerView target) {
  }
}

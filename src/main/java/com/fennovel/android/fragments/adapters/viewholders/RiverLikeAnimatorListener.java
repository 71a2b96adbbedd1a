/*
 * When the like animation ends, switches the like button to its liked text and icon and hides the
 * reveal view.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.fennovel.android.R;

final class RiverLikeAnimatorListener extends AnimatorListenerAdapter {
  final RiverViewHolder holder;
  RiverLikeAnimatorListener(RiverViewHolder holder) {
    this.holder = holder;
  }
  @Override
  public final void onAnimationEnd(Animator animator) {
    super.onAnimationEnd(animator);
    holder.btnLike.setText(R.string.liked);
    final int likedIcon = R.drawable.ic_action_like_river_on;
    // Zero as a drawable id leaves the top, right and bottom slots empty.
    final int noIcon = 0;
    holder.btnLike.setCompoundDrawablesWithIntrinsicBounds(likedIcon,
            noIcon, noIcon, noIcon);
    // INVISIBLE keeps the view's space in the layout.
    holder.mLikeRevealView.setVisibility(View.INVISIBLE);

  }
}

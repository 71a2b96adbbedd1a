/*
 * Hides a view once its animation ends, so the view stays visible while it animates and then
 * leaves the layout. Start and repeat events are ignored.
 */
package com.fennovel.android.activities.post;

import android.view.View;
import android.view.animation.Animation;

final class AnimationHideListener implements Animation.AnimationListener {
    final EditPostAdvanceActivity activity;
    final View view;

    AnimationHideListener(EditPostAdvanceActivity editPostAdvanceActivity, View view) {
        this.activity = editPostAdvanceActivity;
        this.view = view;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the view also stops taking layout space.
        this.view.setVisibility(View.GONE);
    }
}

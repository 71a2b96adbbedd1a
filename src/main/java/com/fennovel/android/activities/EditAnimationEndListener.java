/*
 * Animation listener that hides its given view once the animation ends, setting it to GONE so it
 * also stops taking layout space; the start and repeat callbacks do nothing.
 */
package com.fennovel.android.activities;

import android.view.View;
import android.view.animation.Animation;

final class EditAnimationEndListener implements Animation.AnimationListener {
    final EditRebelPage page;
    final View view;

    EditAnimationEndListener( EditRebelPage editRebelPage, View view ) {
        this.page = editRebelPage;
        this.view = view;
    }

    @Override
    public final void onAnimationStart( Animation animation ) {

    }

    @Override
    public final void onAnimationEnd( Animation animation ) {
        view.setVisibility( View.GONE );
    }

    @Override
    public final void onAnimationRepeat( Animation animation ) {

    }

}

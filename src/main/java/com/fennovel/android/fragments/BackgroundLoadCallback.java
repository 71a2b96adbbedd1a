package com.fennovel.android.fragments;

import com.fennovel.android.util.frontend.EffectUtils;
import com.squareup.picasso.Callback;

/**
 * Fades the blurred header background in once it is loaded.
 */
final class BackgroundLoadCallback implements Callback {
    final ProfilePagerFragment fragment;

    BackgroundLoadCallback(ProfilePagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess() {
        if (fragment.isAdded()) {
            EffectUtils.fadeIn(fragment.mBackgroundImage,
                    fragment.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        }
    }

    /**
     * The header keeps its plain background.
     */
    @Override
    public final void onError() {
    }
}

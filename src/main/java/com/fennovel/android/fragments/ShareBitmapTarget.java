package com.fennovel.android.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Keeps the quiz result image for the Twitter share. Tweet composers attach local images only,
 * so the bitmap is stored in the media store and its content URI becomes shareImageUrl.
 */
final class ShareBitmapTarget implements Target {
    final PostQuizFragment fragment;

    ShareBitmapTarget(PostQuizFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        if (fragment.isAdded()) {
            fragment.shareImageUrl = MediaStore.Images.Media.insertImage(
                    fragment.getActivity().getContentResolver(), bitmap, "quiz_result", null);
        }
    }

    /**
     * Without the image the tweet is shared as text only.
     */
    @Override
    public final void onBitmapFailed(Drawable errorDrawable) {
        fragment.shareImageUrl = null;
    }

    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}

package com.fennovel.android.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fennovel.android.data.RebelBlocObject;

/**
 * Plays a post's YouTube video when its main image is tapped. The video opens in the YouTube
 * app, or in the browser when the app is missing. tag names the post's player container.
 */
final class YouTubePlayClickListener implements View.OnClickListener {
    final PermalinkFragment fragment;
    final RebelBlocObject post;
    final String tag;
    final String videoUrl;

    YouTubePlayClickListener(PermalinkFragment fragment, RebelBlocObject post, String tag, String videoUrl) {
        this.fragment = fragment;
        this.post = post;
        this.tag = tag;
        this.videoUrl = videoUrl;
    }

    @Override
    public final void onClick(View view) {
        fragment.tracker.sendEvent("permalink", "Click", "Video", null);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
        try {
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Nothing on the device can open the link.
        }
    }
}

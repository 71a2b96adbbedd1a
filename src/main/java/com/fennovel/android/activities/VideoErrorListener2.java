/*
 * Media error listener that reports every error as handled, so the video view shows no error
 * dialog.
 */
package com.fennovel.android.activities;

import android.media.MediaPlayer;

final class VideoErrorListener2 implements MediaPlayer.OnErrorListener {
    VideoErrorListener2(Signup signupVar) {
        signup = signupVar;
    }

    public final boolean onError(MediaPlayer mp, int what, int extra) {
        return true;
    }

    final Signup signup;
}

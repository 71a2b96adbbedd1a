/*
 * Once the signup video is prepared, sets it to loop and starts playback. One second later, via a
 * Handler on the current thread, it clears the video view's background.
 */
package com.fennovel.android.activities;

import android.media.MediaPlayer;
import android.os.Handler;

final class VideoPreparedListener2 implements MediaPlayer.OnPreparedListener {
    VideoPreparedListener2(Signup signupVar) {
        signup = signupVar;
    }

    public final void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setLooping(true);
        signup.videoView.start();
        new Handler().postDelayed(new ClearVideoBackgroundRunnable(this), 1000L);
    }

    final Signup signup;
}

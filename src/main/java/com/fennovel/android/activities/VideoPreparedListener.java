/*
 * Once the login video is prepared, it turns on looping and starts the video view, then schedules
 * VideoBackgroundClearTask to clear the view's background a second later.
 */
package com.fennovel.android.activities;

import android.media.MediaPlayer;
import android.os.Handler;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final Login login;

    VideoPreparedListener( Login login ) {
        this.login = login;
    }

    @Override
    public final void onPrepared( MediaPlayer mediaPlayer ) {
        mediaPlayer.setLooping( true );
        login.videoView.start();
        // remove the background drawable shortly after playback starts
        new Handler().postDelayed( new VideoBackgroundClearTask( this ), 1000 );
    }

}

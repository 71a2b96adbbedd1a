/*
 * Clears the login screen's video view background by setting its drawable to null;
 * VideoPreparedListener posts it one second after playback begins.
 */
package com.fennovel.android.activities;

final class VideoBackgroundClearTask implements Runnable {
    final VideoPreparedListener videoPreparedListener;

    VideoBackgroundClearTask( VideoPreparedListener videoPreparedListener ) {
        this.videoPreparedListener = videoPreparedListener;
    }

    @Override
    public final void run() {
        videoPreparedListener.login.videoView.setBackgroundDrawable( null );
    }

}

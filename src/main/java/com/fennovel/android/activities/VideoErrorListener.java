/*
 * Error listener for the login video that returns true, marking every error handled so VideoView
 * shows no error dialog and no completion callback follows.
 */
package com.fennovel.android.activities;

import android.media.MediaPlayer;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final Login login;

    VideoErrorListener( Login login ) {
        this.login = login;
    }

    @Override
    public final boolean onError( MediaPlayer mediaPlayer, int what, int extra ) {
        return true;
    }

}

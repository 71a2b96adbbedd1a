/*
 * Removes the background drawable from the signup screen's video view. VideoPreparedListener2
 * posts this runnable one second after playback starts.
 */
package com.fennovel.android.activities;

final class ClearVideoBackgroundRunnable implements Runnable {
    ClearVideoBackgroundRunnable(VideoPreparedListener2 listener) {
        this.listener = listener;
    }

    public final void run() {
        listener.signup.videoView.setBackgroundDrawable(null);
    }

    final VideoPreparedListener2 listener;
}

/*
 * Plays a video from the URL passed in the arguments in a VideoView with a media controller. A
 * progress bar shows until the player is prepared. The playback position is saved in onPause and
 * sought back in onResume. pauseVideo and disableVideoControls let the host pause playback or
 * remove the controller.
 */
package com.fennovel.android.fragments;

import android.annotation.TargetApi;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.fennovel.android.R;
import com.fennovel.android.util.Utils;

public class VideoFragment extends Fragment implements MediaPlayer.OnPreparedListener {

    private int savedPosition;
    private VideoView videoView;
    private ProgressBar progressBar;
    
    public VideoFragment() {
    	savedPosition = 0;
    }

    public static VideoFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        // The "url" key must match the one read in onCreateView.
        bundle.putString("url", url);

        final VideoFragment frag = new VideoFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.video_fragment, null);

        // locate views
        videoView = (VideoView) rootView.findViewById(R.id.video);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar2);

        videoView.setOnPreparedListener(this);
        
        String url = getArguments().getString("url");
        progressBar.setVisibility(View.VISIBLE);
        
        Uri uri = Uri.parse(url);
        videoView.setVideoURI(uri);
        videoView.setMediaController(new MediaController(getActivity()));
        // Playback is requested before preparation. onPrepared starts it again if it is still not
        // playing.
        videoView.start();
        
        return rootView;
    }
    
    @Override
    public void onPause() {
        // Saved before super.onPause(), while the view still reports its position.
        savedPosition = videoView.getCurrentPosition();
    	super.onPause();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	videoView.seekTo(savedPosition = savedPosition);
    }
    
    public void disableVideoControls() {
    	videoView.setMediaController(null);
    }
    
    public void pauseVideo() {
    	videoView.pause();
    }

	@TargetApi(16)
	@Override
	public void onPrepared(MediaPlayer arg0) {
		progressBar.setVisibility(View.INVISIBLE);
		// setBackground needs API 16. Older versions use setBackgroundDrawable instead.
		if(Utils.hasJellyBean()) {
			videoView.setBackground(null);
		} else {
			videoView.setBackgroundDrawable(null);
		}
		
		// The start is skipped if playback is already running.
		if(!videoView.isPlaying())
			videoView.start();
	}
}

package com.google.android.youtube.player;

import android.support.v4.app.Fragment;

/**
 * Stand-in for the YouTube Android Player API's support fragment (not served by any registry):
 * the app only keeps it as a fragment and looks it up by id.
 */
public class YouTubePlayerSupportFragment extends Fragment {
}

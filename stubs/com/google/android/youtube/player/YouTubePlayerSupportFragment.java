/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (not served here): a
 * support Fragment holding a YouTubePlayerView; initialising succeeds at once.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private YouTubePlayerView view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new YouTubePlayerView(inflater.getContext());
        return view;
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // The key is ignored. Before onCreateView the view is still null, which gives a player
        // that shows nothing.
        listener.onInitializationSuccess(this, new YouTubePlayer(view), false);
    }
}

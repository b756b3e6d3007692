/*
 * Plays the media at the "path" argument with an ExoPlayer instance and lets the user toggle a
 * full-screen mode. onCreateView builds the player with an adaptive track selector and binds it to
 * the layout's SimpleExoPlayerView. It then prepares an ExtractorMediaSource for the parsed URI
 * and registers a listener that retries after an error. onViewCreated starts playback and routes
 * the back key to the host. The fullScreen flag, toggled by the button, is undone in onDestroyView
 * before the player is released, and onAttach requires a SearchFragmentListener host.
 */
package android.support.v7;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.fenravio.vidplay.R;

/**
 * Fragment to play local content using ExoPlayer.
 *
 */
public class PlayerFragment extends Fragment {
    private SimpleExoPlayerView playerView;
    /**
     * Boxed flag toggled by the button; true while the window is in full-screen mode.
     */
    private Boolean fullScreen = false;
    /**
     * Created in onCreateView and released in onDestroyView, so it lives as long as this
     * fragment's view.
     */
    private SimpleExoPlayer player;
    private Button fullScreenButton;
    private SearchFragmentListener callback;
    /** Set by a retry after an error, cleared once the source is ready again. */
    private boolean retried;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Creates view
        View rootView = inflater.inflate(R.layout.fragment_local_player, container, false);
        fullScreenButton = (Button) rootView.findViewById(R.id.fullScreenButton);
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before the branch, so the first tap enters full screen and the
                // next one leaves it.
                fullScreen = !fullScreen;
                if (fullScreen) {
                    enterFullScreen();
                } else {
                    exitFullScreen();
                }
            }
        });

        //Creates player
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Adaptive selection uses the bandwidth meter to choose among tracks of differing bitrate.
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);

        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);
        playerView = new SimpleExoPlayerView(getActivity());
        // The view from the inflated layout is the one bound to the player and shown.
        playerView = (SimpleExoPlayerView) rootView.findViewById(R.id.player_view);
        playerView.setUseController(true);
        playerView.requestFocus();
        playerView.setPlayer(player);
        //Loads video
        Uri mp4VideoUri = Uri.parse(getArguments().getString("path"));
        DefaultBandwidthMeter dataSourceBandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity(),
                Util.getUserAgent(getActivity(), "exoplayer2example"), dataSourceBandwidthMeter);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // The two nulls are the event handler and listener for load events, so none are reported.
        final MediaSource mediaSource =new ExtractorMediaSource(mp4VideoUri, dataSourceFactory, extractorsFactory, null, null);
        // Preparing starts loading, but playback waits until onViewCreated sets playWhenReady.
        player.prepare(mediaSource);
        // Every callback here only logs, except the error and state callbacks.
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {
                Log.v("MainActivity", "Listener-onTimelineChanged..."); }
            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                Log.v("MainActivity", "Listener-onTracksChanged..."); }
            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.v("MainActivity", "Listener-onLoadingChanged...isLoading:" + isLoading); }
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Reaching READY clears retried, so a later error may retry again.
                if (playbackState == Player.STATE_READY) retried = false;
                Log.v("MainActivity", "Listener-onPlayerStateChanged..." + playbackState); }
            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Log.v("MainActivity", "Listener-onRepeatModeChanged..."); }
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // On an error the player is stopped, given the same mediaSource again, and then
                // setPlayWhenReady(true), the same call onViewCreated makes. A source that fails again
                // before it is ready is not retried.
                Log.v("MainActivity", "Listener-onPlayerError...");
                if (retried) return;
                retried = true;
                player.stop();
                player.prepare(mediaSource);
                player.setPlayWhenReady(true);
            }
            @Override
            public void onPositionDiscontinuity() { Log.v("MainActivity", "Listener-onPositionDiscontinuity..."); }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.v("MainActivity", "Listener-onPlaybackParametersChanged..."); }
        });
        return rootView;


    }

    /**
     * Sets the window full-screen flag, hides the action bar when one exists, then hides the
     * status and navigation bars.
     */
    private void enterFullScreen() {
        //Hides the status bar
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //Hides the ActionBar
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // getSupportActionBar is null when the activity has no action bar, so the hide is skipped;
        // the host must be an AppCompatActivity for the cast above.
        if (actionBar != null)
            actionBar.hide();
        //Hides the system bars
        hideSystemUi();
    }

    /**
     * Reverses enterFullScreen step by step: clears the window flag, shows the action bar if
     * present and restores the system bars.
     */
    private void exitFullScreen() {
        //Bring back the status bar
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //Show action bar
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null)
            actionBar.show();

        showSystemUi();
    }

    private void hideSystemUi() {
        //Hides status and navigation bars.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // FULLSCREEN and HIDE_NAVIGATION hide the bars, while the LAYOUT flags let content extend
        // under them and keep the layout stable as they come and go.
        getActivity().getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void showSystemUi() {
        //Bring back status and navigation bars
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // The hiding flags are left out, so both bars return while content still lays out under
        // them.
        getActivity().getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving full screen here restores the window and action bar, which belong to the
        // activity and outlive this view.
        if (fullScreen) {
            exitFullScreen();
            fullScreen = false;
        }
        // Releasing frees the player's resources; it must not be used after this.
        player.release();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Playback starts once the source prepared in onCreateView is ready.
        player.setPlayWhenReady(true);
        // Handle back button events from keyboard
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                    // Back is consumed here, and the host gets onNavigate with 11, false and false
                    // instead of the default back handling.
                    callback.onNavigate(11,false,false);
                    return true;
                }
                // Other keys return false so normal handling continues.
                return false;
            }
        } );
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement SearchFragmentListener, or this cast throws ClassCastException.
        callback = (SearchFragmentListener) context;
    }
}

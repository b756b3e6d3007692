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

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.fenravio.vidplay.R;

/**
 * Fragment to play local content using ExoPlayer.
 *
 */
public class PlayerFragment extends Fragment {
    private SimpleExoPlayerView playerView;
    /**
     * Flipped by the button and read in onDestroyView to restore the window when leaving.
     */
    private Boolean fullScreen = false;
    private com.google.android.exoplayer2.v player;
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
                // Each tap flips the state, and the window is updated to match the new value.
                fullScreen = !fullScreen;
                if (fullScreen) {
                    enterFullScreen();
                } else {
                    exitFullScreen();
                }
            }
        });

        //Creates player
        he bandwidthMeter = new he();
        gm.a videoTrackSelectionFactory =
                new gm.a(bandwidthMeter);

        go trackSelector =
                new go(videoTrackSelectionFactory);
        // A new player is built every time the view is created.
        player = com.google.android.exoplayer2.g.a(getActivity(), trackSelector);
        // This instance is replaced immediately by the view from the layout; only the layout's
        // view is shown.
        playerView = new SimpleExoPlayerView(getActivity());
        playerView = (SimpleExoPlayerView) rootView.findViewById(R.id.player_view);
        playerView.setUseController(true);
        playerView.requestFocus();
        playerView.setPlayer(player);
        //Loads video
        Uri mp4VideoUri = Uri.parse(getArguments().getString("path"));
        he dataSourceBandwidthMeter = new he();
        hg dataSourceFactory = new hg(getActivity(), ii.a(getActivity(), "exoplayer2example"), dataSourceBandwidthMeter);
        bi extractorsFactory = new bi();
        // mediaSource is final so the error callback below can hand the same source back to the
        // player.
        final en mediaSource =new el(mp4VideoUri, dataSourceFactory, extractorsFactory, null, null);
        player.a(mediaSource);
        // Every callback here only logs, except the error and state callbacks.
        player.a(new com.google.android.exoplayer2.q.a() {
            @Override
            public void a(com.google.android.exoplayer2.w timeline, Object manifest) {
                Log.v("MainActivity", "Listener-onTimelineChanged..."); }
            @Override
            public void a(eu trackGroups, gs trackSelections) {
                Log.v("MainActivity", "Listener-onTracksChanged..."); }
            @Override
            public void a(boolean isLoading) {
                Log.v("MainActivity", "Listener-onLoadingChanged...isLoading:" + isLoading); }
            @Override
            public void a(boolean playWhenReady, int playbackState) {
                if (playbackState == com.google.android.exoplayer2.q.STATE_READY) retried = false;
                Log.v("MainActivity", "Listener-onPlayerStateChanged..." + playbackState); }
            @Override
            public void a(int repeatMode) {
                Log.v("MainActivity", "Listener-onRepeatModeChanged..."); }
            @Override
            public void a(com.google.android.exoplayer2.e error) {
                // On an error the player is called with d(), given the same mediaSource again,
                // and then a(true), the same call onViewCreated makes. A source that fails again
                // before it is ready is not retried.
                Log.v("MainActivity", "Listener-onPlayerError...");
                if (retried) return;
                retried = true;
                player.d();
                player.a(mediaSource);
                player.a(true);
            }
            @Override
            public void a() { Log.v("MainActivity", "Listener-onPositionDiscontinuity..."); }

            @Override
            public void a(com.google.android.exoplayer2.p playbackParameters) {
                Log.v("MainActivity", "Listener-onPlaybackParametersChanged..."); }
        });
        return rootView;


    }

    /**
     * Hides the status bar with FLAG_FULLSCREEN, then the action bar if the activity has one, then
     * the system bars.
     */
    private void enterFullScreen() {
        //Hides the status bar
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //Hides the ActionBar
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
        //Hides the system bars
        hideSystemUi();
    }

    /**
     * Undoes enterFullScreen in the same order.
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
        // The HIDE_NAVIGATION and FULLSCREEN flags hide the bars. The LAYOUT_* flags make content
        // lay out as if the bars were absent.
        getActivity().getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void showSystemUi() {
        //Bring back status and navigation bars
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Only the two hide flags are dropped; the LAYOUT_* flags stay, so content still lays out
        // behind the bars.
        getActivity().getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // If the view is destroyed while in full screen, the window, action bar and system bars
        // are restored first, so the activity is not left in full screen.
        if (fullScreen) {
            exitFullScreen();
            fullScreen = false;
        }
        player.e();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView, so player has already been built.
        player.a(true);
        // Handle back button events from keyboard
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                // Back is consumed here and reported to callback with code 11 instead of reaching
                // the activity.
                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                    callback.onNavigate(11,false,false);
                    return true;
                }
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

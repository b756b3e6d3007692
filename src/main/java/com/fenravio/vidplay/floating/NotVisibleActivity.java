/*
 * Hosts the YouTube player behind the floating window and moves its own task to the back. The
 * player and its lists live in static fields that FloatingWindow and FloatingWindowLauncher read
 * and write. onCreate builds the player view and starts initialization. onInitializationSuccess
 * stores the player and loads either currentVideoId from a start time or the whole playlist,
 * depending on playMode. Later lists arrive through playVideos, and each loaded video whose id
 * appears in historyItems is added to stored history. onDestroy releases the player and clears the
 * shared state.
 */
package com.fenravio.vidplay.floating;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.InAppPlayerState;
import android.support.v7.PlaylistStore;
import android.support.v7.Logger;
import android.util.Log;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.fenravio.vidplay.R;
import com.fenravio.vidplay.model.video.Item;
import com.fenravio.vidplay.receivers.RemoteControlReceiver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

import wei.mark.standout.StandOutWindow;

public class NotVisibleActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    /**
     * Default id that FloatingWindowLauncher replaces before starting the activity; non-playlist
     * modes load it first.
     */
    public static String currentVideoId = "AoizSL-TEJQ";

    /**
     * Static so the floating window and the launcher reach the live view, activity and player.
     * Null means none exists yet or onDestroy has cleared it.
     */
    public static YouTubePlayerView playerView;
    public static NotVisibleActivity instance;
    public static YouTubePlayer youTubePlayer;
    /**
     * Start position passed to loadVideo. FloatingWindow.onClose resets it to 0.
     */
    public static int startTime;
    /**
     * FloatingWindowLauncher sets both fields to the same list object, and onDestroy clears only
     * playlistItems.
     */
    public static ArrayList<Item> playlistItems;
    public static ArrayList<Item> historyItems;
    /**
     * 2 loads the whole playlist on initialization; any other value plays currentVideoId.
     */
    public static int playMode;

    private AudioManager audioManager;
    private ComponentName mediaButtonReceiver;
    private static Method registerMethod;
    private static Method unregisterMethod;

    static {
        // The lookup runs once per class load, so instances call the stored Method objects without
        // searching again.
        initMediaButtonMethods();
    }

    /**
     * A missing method leaves its field null, and the register or unregister call then returns
     * without effect. Both lookups share one try, so if the first fails, the second is never
     * attempted.
     */
    private static void initMediaButtonMethods() {
        try {
            if (registerMethod == null) {
                registerMethod = AudioManager.class.getMethod(
                        "registerMediaButtonEventReceiver",
                        new Class[] { ComponentName.class } );
            }
            if (unregisterMethod == null) {
                unregisterMethod = AudioManager.class.getMethod(
                        "unregisterMediaButtonEventReceiver",
                        new Class[] { ComponentName.class } );
            }
        }
        catch (NoSuchMethodException ignored) {
        }
    }

    /**
     * Invokes the stored method on audioManager, so audioManager and mediaButtonReceiver must be
     * set first. An unchecked exception from inside the call is rethrown unwrapped, a checked one
     * is wrapped in a RuntimeException, and an access error is ignored.
     */
    private void registerMediaButtons () {
        try {
            if (registerMethod == null) return;

            registerMethod.invoke(audioManager, mediaButtonReceiver);
        }
        catch (InvocationTargetException e) {
            Throwable targetException = e.getCause();

            if (targetException instanceof RuntimeException) {
                throw ((RuntimeException) targetException);
            }
            else if (targetException instanceof Error) {
                throw ((Error) targetException);
            }
            else {
                throw new RuntimeException(e);
            }
        }
        catch (IllegalAccessException ignored) {
        }
    }

    /**
     * Unwraps errors the same way as registerMediaButtons, but prints an access error to standard
     * error.
     */
    private void unregisterMediaButtons () {
        try {
            if (unregisterMethod == null) return;

            unregisterMethod.invoke(audioManager, mediaButtonReceiver);
        }
        catch (InvocationTargetException e) {
            Throwable targetException = e.getCause();

            if (targetException instanceof RuntimeException) {
                throw ((RuntimeException) targetException);
            }
            else if (targetException instanceof Error) {
                throw ((Error) targetException);
            }
            else {
                throw new RuntimeException(e);
            }
        }
        catch (IllegalAccessException e) {
            System.err.println("unexpected " + e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ZAQ-NotVisibleActivity", "onCreate");
        // Set first so that FloatingWindowLauncher sends later lists to this activity instead of
        // starting another one.
        instance = this;
        StandOutWindow.a(NotVisibleActivity.this, FloatingWindow.class);
        // initPlayer sets playerView, which FloatingWindow.createAndAttachView adds to window 0.
        // If that view is built while playerView is null, no player appears.
        initPlayer();
        StandOutWindow.a(NotVisibleActivity.this, FloatingWindow.class, 0);
        // Keeps this activity out of sight while the floating window shows the player.
        moveTaskToBack(true);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mediaButtonReceiver = new ComponentName (
                getPackageName(), RemoteControlReceiver.class.getName());
        // Runs last because it needs both fields set just above.
        registerMediaButtons();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("ZAQ-NotVisibleActivity", "onPause()");
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
        // On each resume, window 0 is shown for mode 2 and hidden for every other mode.
        FloatingWindowLauncher.setWindowVisible(FloatingWindowLauncher.multipleLoaded, getApplicationContext());
    }

    private void initPlayer() {
        Log.d("ZAQ-NotVisibleActivity", "initAndPlaySelectedVideo");
        playerView = new YouTubePlayerView(this);
        // Initialization reports back asynchronously through onInitializationSuccess or
        // onInitializationFailure. Each call replaces playerView with a new view.
        playerView.initialize(getResources().getString(R.string.developer_android_key), this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is intentionally not saved
    }

    public static void playVideos(ArrayList<Item> items) {
        // Returns without loading while no player exists or the first id has fewer than 5
        // characters. An IllegalStateException drops the player reference, so later calls return
        // early until a new player initializes.
        if (youTubePlayer == null || items == null || items.size() == 0 || items.get(0).getId().getVideoId().length() < 5) {
            return;
        }
        try {
            if (items.size() == 1) {
                youTubePlayer.loadVideo(items.get(0).getId().getVideoId());
            } else {
                youTubePlayer.loadVideos(extractVideoIds(items));
            }
        } catch (IllegalStateException e) {
            youTubePlayer = null;
        }
    }

    @NonNull
    private static ArrayList<String> extractVideoIds(ArrayList<Item> items) {
        ArrayList<String> list = new ArrayList<>();
        for (Item item : items) {
            list.add(item.getId().getVideoId());
        }
        return list;
    }

    private YouTubePlayer.PlaylistEventListener playlistListener = new YouTubePlayer.PlaylistEventListener() {

        @Override
        public void onPrevious() {
            Logger.debug("PlaylistEventListener - onPrevious()");
        }

        @Override
        public void onNext() {
            Logger.debug("PlaylistEventListener - onNext()");
        }

        @Override
        public void onPlaylistEnded() {
            Logger.debug("PlaylistEventListener - onPlaylistEnded()");
        }

    };

    private YouTubePlayer.PlayerStateChangeListener stateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {

        @Override
        public void onAdStarted() {
            Log.d("ZAQ-NotVisibleActivity", "PlayerStateChangeListener - onAdStarted()");
        }

        @Override
        public void onLoaded(String videoId) {
            // Ties each loaded video to stored history.
            recordHistory(videoId);
        }

        public void onVideoStarted() {
            Log.d("ZAQ-NotVisibleActivity", "PlayerStateChangeListener - onVideoStarted()");
        }

        public void onLoading() {
            Log.d("ZAQ-NotVisibleActivity", "PlayerStateChangeListener - onLoading()");
        }

        public void onVideoEnded() {
            Log.d("ZAQ-NotVisibleActivity", "PlayerStateChangeListener - onVideoEnded()");
        }

        public void onError(YouTubePlayer.ErrorReason arg0) {
            Log.d("ZAQ-NotVisibleActivity", "PlayerStateChangeListener - onError ::: " + arg0.toString());
        }

    };

    private void recordHistory(String videoId) {
        // Nothing is recorded before historyItems is set. Every item whose id equals videoId is
        // added, so a list with the same id twice adds it twice.
        if (videoId != null && historyItems != null) {
            Log.d("ZAQ-NotVisibleActivity", "PlayerStateChangeListener - onLoaded() - " + videoId);
            for (Item item : historyItems) {
                if (item.getId().getVideoId().equals(videoId)) {
                    Log.d("ZAQ-NotVisibleActivity", "Add video to Shared Preferences" + item.getId());
                    PlaylistStore.addItem(item, "history");
                }
            }
        }
    }

    public static void shufflePlaylist() {
        Log.d("ZAQ-NotVisibleActivity", "shuffle()");
        // Shuffles the shared list in place, which also reorders historyItems, then reloads it
        // through playVideos. A list of one item is left alone.
        if (playlistItems != null && playlistItems.size() > 1) {
            Collections.shuffle(playlistItems);
            playVideos(playlistItems);
        }
    }

    public static void releasePlayer() {
        Log.d("ZAQ-NotVisibleActivity", "releasePlayer");
        if (youTubePlayer != null) {
            // Pause and release share one try, so a RuntimeException from either still leaves
            // youTubePlayer null afterwards.
            try {
                youTubePlayer.pause();
                youTubePlayer.release();
                youTubePlayer = null;
            } catch (RuntimeException e) {
                youTubePlayer = null;
            }
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider arg0, YouTubeInitializationResult arg1) {
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider arg0, YouTubePlayer player, boolean wasRestored) {
        Log.d("ZAQ-NotVisibleActivity", "onInitializationSuccess");
        // Stored statically so FloatingWindow, the launcher and the control methods all use the
        // same player.
        youTubePlayer = player;
        youTubePlayer.b(true);
        youTubePlayer.a(false);
        // The listeners are attached before any load, so onLoaded can record the first video.
        youTubePlayer.setPlayerStateChangeListener(stateChangeListener);
        youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        youTubePlayer.setPlaylistEventListener(playlistListener);

        // A restored player keeps what it had, and nothing new is loaded.
        if (!wasRestored) {
            try {
                // Mode 2 loads the whole playlist. Other modes play currentVideoId from startTime,
                // which is replaced by InAppPlayerState.position when the id equals
                // InAppPlayerState.videoId.
                if (playMode != 2) {
                    if (currentVideoId.equals(InAppPlayerState.videoId)) {
                        startTime = InAppPlayerState.position;
                    }
                    Log.d("ZAQ-NotVisibleActivity", "mPlayer.loadVideo");
                    youTubePlayer.loadVideo(currentVideoId, startTime);
                } else {
                    Log.d("ZAQ-NotVisibleActivity", "mPlayer.loadVideos");
                    // Loads the ids of playlistItems in list order.
                    youTubePlayer.loadVideos(extractVideoIds(playlistItems));
                }
            } catch (IllegalStateException e) {
                // If loading fails, a new playerView is built and initialization starts again,
                // which calls back here.
                initPlayer();
            }
        }
    }

    /** Media-button and screen-off controls of the player; they do nothing before it exists. */
    public boolean isPlaying() {
        return youTubePlayer != null && youTubePlayer.isPlaying();
    }

    public void pause() {
        if (youTubePlayer != null) {
            youTubePlayer.pause();
        }
    }

    public void play() {
        if (youTubePlayer != null) {
            youTubePlayer.play();
        }
    }

    /**
     * False while no player exists, so callers can test this before calling playNext.
     */
    public boolean hasNext() {
        return youTubePlayer != null && youTubePlayer.hasNext();
    }

    public void playNext() {
        if (youTubePlayer != null) {
            youTubePlayer.next();
        }
    }

    public boolean hasPrevious() {
        return youTubePlayer != null && youTubePlayer.hasPrevious();
    }

    public void playPrevious() {
        if (youTubePlayer != null) {
            youTubePlayer.previous();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("ZAQ-NotVisibleActivity", "onDestroy()");

        // Releases the player and clears the shared references. Because instance becomes null, the
        // launcher starts a fresh activity on the next play.
        if (youTubePlayer != null) {
            youTubePlayer.release();
            youTubePlayer = null;
        }
        instance = null;
        playerView = null;
        playlistItems = null;

        // Undoes both registrations, the reflective one from onCreate and the direct one from
        // onResume.
        unregisterMediaButtons();
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
    }
}

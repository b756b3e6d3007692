/*
 * Stand-in for the YouTube Android Player API's YouTubePlayer and its nested types (not served
 * here): a plain player that keeps the loaded id list, the index in it, a playing flag and the
 * position in ms (which runs with the clock while playing), and reports loads and list moves to
 * the listeners. Nothing is streamed.
 */
package com.google.android.youtube.player;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A class here; the YouTube API's YouTubePlayer is an interface.
 */
public class YouTubePlayer {

    /** What an initialised player came from (a player view or fragment). */
    public interface Provider {
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    public interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    public interface PlaylistEventListener {
        void onPrevious();

        void onNext();

        void onPlaylistEnded();
    }

    public interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int millis);
    }

    public interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    public enum PlayerStyle { DEFAULT }

    /** The stand-in never reports an error. */
    public enum ErrorReason { }

    private final YouTubePlayerView view;
    private List<String> ids = Collections.emptyList();
    private int index;
    private boolean playing;
    private int position;
    private long playingSince;
    private PlayerStateChangeListener stateListener;
    private PlaybackEventListener playbackListener;
    private PlaylistEventListener playlistListener;

    YouTubePlayer(YouTubePlayerView view) {
        this.view = view;
    }

    /** Accepted; this stand-in draws no controls, so the display settings below change nothing. */
    public void setPlayerStyle(PlayerStyle style) {
    }

    /** The fullscreen control flags (accepted, no effect here). */
    public void a(int flags) {
    }

    /** Whether the fullscreen button shows (accepted, no effect here). */
    public void a(boolean show) {
    }

    /** Whether the player manages audio focus (accepted, no effect here). */
    public void b(boolean manage) {
    }

    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        stateListener = listener;
    }

    public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackListener = listener;
    }

    public void setPlaylistEventListener(PlaylistEventListener listener) {
        playlistListener = listener;
    }

    /** Accepted; this stand-in never goes full screen. */
    public void setOnFullscreenListener(OnFullscreenListener listener) {
    }

    /** Loads and plays one video from the start. */
    public void loadVideo(String videoId) {
        loadVideo(videoId, 0);
    }

    /** Loads and plays one video from millis. */
    public void loadVideo(String videoId, int millis) {
        ids = Collections.singletonList(videoId);
        load(0, millis);
    }

    /** Loads and plays a list of videos from its first one. */
    public void loadVideos(List<String> videoIds) {
        ids = new ArrayList<>(videoIds);
        load(0, 0);
    }

    /** Releases the player: it stops and reports nothing more. */
    public void release() {
        playing = false;
        stateListener = null;
        playbackListener = null;
        playlistListener = null;
    }

    public void pause() {
        setPlaying(false);
    }

    public void play() {
        setPlaying(true);
    }

    public boolean isPlaying() {
        return playing;
    }

    /** The current position in ms. */
    public int getCurrentTimeMillis() {
        // The position keeps growing with the clock, since no video has a length here. So
        // onVideoEnded and onPlaylistEnded never fire, and the player never moves on to the next
        // video by itself, unlike the real player.
        return position + (playing ? (int) (SystemClock.uptimeMillis() - playingSince) : 0);
    }

    public boolean hasNext() {
        return index < ids.size() - 1;
    }

    public boolean hasPrevious() {
        return index > 0;
    }

    public void next() {
        if (playlistListener != null) {
            playlistListener.onNext();
        }
        load(index + 1, 0);
    }

    public void previous() {
        if (playlistListener != null) {
            playlistListener.onPrevious();
        }
        load(index - 1, 0);
    }

    private void load(int index, int millis) {
        this.index = index;
        position = millis;
        playingSince = SystemClock.uptimeMillis();
        // The load callbacks fire synchronously inside the call. onAdStarted, onError,
        // onBuffering, onStopped and onSeekTo are never called here.
        String id = ids.get(index);
        if (stateListener != null) {
            stateListener.onLoading();
            stateListener.onLoaded(id);
            stateListener.onVideoStarted();
        }
        setPlaying(true);
    }

    private void setPlaying(boolean playing) {
        position = getCurrentTimeMillis();
        playingSince = SystemClock.uptimeMillis();
        this.playing = playing;
        if (view != null && !ids.isEmpty()) {
            view.show(ids.get(index), playing);
        }
        if (playbackListener != null) {
            if (playing) {
                playbackListener.onPlaying();
            } else {
                playbackListener.onPaused();
            }
        }
    }
}

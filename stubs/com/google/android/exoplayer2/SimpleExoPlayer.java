/*
 * Stand-in for ExoPlayer 2's SimpleExoPlayer (ExoPlayer is not served here): a plain player that
 * records the prepared source, playWhenReady and the playback state, and reports state changes
 * to its listeners. Nothing is decoded.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
    public MediaSource source;
    public boolean playWhenReady;
    public int state = STATE_IDLE;
    private final List<Player.EventListener> listeners = new ArrayList<>();

    public void prepare(MediaSource mediaSource) {
        source = mediaSource;
        // This reaches ready at once and tells listeners inside the call; ExoPlayer passes through
        // buffering and reports later.
        setState(STATE_READY);
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        // This reports even when the flag is unchanged.
        setState(state);
    }

    public void stop() {
        setState(STATE_IDLE);
    }

    public void release() {
        setState(STATE_IDLE);
        listeners.clear();
    }

    private void setState(int state) {
        this.state = state;
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}

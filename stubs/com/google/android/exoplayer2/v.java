/*
 * Stand-in for ExoPlayer 2's SimpleExoPlayer (ExoPlayer is not served here): a plain player that
 * records the prepared source, playWhenReady and the playback state, and reports state changes
 * to its listeners. Nothing is decoded.
 */
package com.google.android.exoplayer2;

import android.support.v7.en;

import java.util.ArrayList;
import java.util.List;

public class v implements q {
    public en source;
    public boolean playWhenReady;
    public int state = STATE_IDLE;
    private final List<q.a> listeners = new ArrayList<>();

    /** prepare */
    public void a(en mediaSource) {
        source = mediaSource;
        setState(STATE_READY);
    }

    /** addListener */
    public void a(q.a listener) {
        listeners.add(listener);
    }

    /** setPlayWhenReady */
    public void a(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        setState(state);
    }

    /** stop */
    public void d() {
        setState(STATE_IDLE);
    }

    /** release */
    public void e() {
        setState(STATE_IDLE);
        listeners.clear();
    }

    private void setState(int state) {
        this.state = state;
        for (q.a listener : new ArrayList<>(listeners)) {
            listener.a(playWhenReady, state);
        }
    }
}

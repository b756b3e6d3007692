/*
 * Stand-in for ExoPlayer 2's ExoPlayer/Player interface (ExoPlayer is not served here): its
 * state constants and EventListener.
 */
package com.google.android.exoplayer2;

import android.support.v7.eu;
import android.support.v7.gs;

public interface q {
    int STATE_IDLE = 1;
    int STATE_READY = 3;

    /** Stand-in for Player.EventListener. */
    interface a {
        /** onTimelineChanged */
        void a(w timeline, Object manifest);

        /** onTracksChanged */
        void a(eu trackGroups, gs trackSelections);

        /** onLoadingChanged */
        void a(boolean isLoading);

        /** onPlayerStateChanged */
        void a(boolean playWhenReady, int playbackState);

        /** onRepeatModeChanged */
        void a(int repeatMode);

        /** onPlayerError */
        void a(e error);

        /** onPositionDiscontinuity */
        void a();

        /** onPlaybackParametersChanged */
        void a(p playbackParameters);
    }
}

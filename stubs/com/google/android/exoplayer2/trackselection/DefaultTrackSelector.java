/*
 * Stand-in for ExoPlayer 2's DefaultTrackSelector (ExoPlayer is not served here).
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
    public final AdaptiveTrackSelection.Factory trackSelectionFactory;

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
        // Only stored; no tracks are ever selected.
        this.trackSelectionFactory = trackSelectionFactory;
    }
}

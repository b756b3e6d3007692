/*
 * Stand-in for ExoPlayer 2's AdaptiveTrackSelection (ExoPlayer is not served here); only its
 * Factory is used.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public class AdaptiveTrackSelection {

    public static class Factory {
        public final DefaultBandwidthMeter bandwidthMeter;

        public Factory(DefaultBandwidthMeter bandwidthMeter) {
            // Only stored; ExoPlayer's factory builds track selections from it.
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}

/*
 * Stand-in for ExoPlayer 2's AdaptiveTrackSelection (ExoPlayer is not served here); only its
 * Factory is used.
 */
package android.support.v7;

public class gm {

    /** Stand-in for AdaptiveTrackSelection.Factory. */
    public static class a {
        public final he bandwidthMeter;

        public a(he bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}

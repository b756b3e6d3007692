/*
 * Stand-in for ExoPlayer 2's DefaultBandwidthMeter (ExoPlayer is not served here). It measures
 * nothing.
 */
package android.support.v7;

public class he {
}

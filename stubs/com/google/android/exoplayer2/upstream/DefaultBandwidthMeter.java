/*
 * Stand-in for ExoPlayer 2's DefaultBandwidthMeter (ExoPlayer is not served here). It measures
 * nothing.
 */
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
}

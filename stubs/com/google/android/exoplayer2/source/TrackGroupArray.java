/*
 * Stand-in for ExoPlayer 2's TrackGroupArray (ExoPlayer is not served here).
 */
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}

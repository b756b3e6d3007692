/*
 * Stand-in for ExoPlayer 2's TrackSelectionArray (ExoPlayer is not served here).
 */
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}

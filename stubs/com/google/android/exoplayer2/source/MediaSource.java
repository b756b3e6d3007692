/*
 * Stand-in for ExoPlayer 2's MediaSource (ExoPlayer is not served here).
 */
package com.google.android.exoplayer2.source;

public interface MediaSource {
}

/*
 * Stand-in for ExoPlayer 2's PlaybackParameters (ExoPlayer is not served here).
 */
package com.google.android.exoplayer2;

public class PlaybackParameters {
}

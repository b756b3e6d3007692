/*
 * Stand-in for ExoPlayer 2's ExoPlaybackException (ExoPlayer is not served here).
 */
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
}

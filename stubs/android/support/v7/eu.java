/*
 * Stand-in for ExoPlayer 2's TrackGroupArray (ExoPlayer is not served here).
 */
package android.support.v7;

public class eu {
}

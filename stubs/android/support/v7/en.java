/*
 * Stand-in for ExoPlayer 2's MediaSource (ExoPlayer is not served here).
 */
package android.support.v7;

public interface en {
}

/*
 * Holds a process-wide static snapshot of the in-app player. captureVideoId copies the id from
 * YouTubeFragment, currentPosition reads the position live, and callers assign position
 * themselves.
 */
package android.support.v7;

/**
 * What the in-app player was showing, so "float" from the player screen continues where it was.
 * FloatingWindowLauncher captures it and NotVisibleActivity starts from it.
 */
public class InAppPlayerState {
    /** The in-app player's video id, captured by captureVideoId(). */
    public static String videoId;
    /** Its position in ms. */
    public static int position;

    /** The in-app player's current position in ms. */
    public static int currentPosition() {
        return YouTubeFragment.getCurTime();
    }

    /** Captures the in-app player's video id. */
    public static void captureVideoId() {
        videoId = YouTubeFragment.videoId;
    }
}

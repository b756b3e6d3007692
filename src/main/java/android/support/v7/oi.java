package android.support.v7;

/**
 * What the in-app player was showing, so "float" from the player screen continues where it was.
 * FloatingWindowLauncher captures it and NotVisibleActivity starts from it.
 */
public class oi {
    /** The in-app player's video id, captured by c(). */
    public static String a;
    /** Its position in ms. */
    public static int b;

    /** The in-app player's current position in ms. */
    public static int b() {
        return YouTubeFragment.getCurTime();
    }

    /** Captures the in-app player's video id. */
    public static void c() {
        a = YouTubeFragment.videoId;
    }
}

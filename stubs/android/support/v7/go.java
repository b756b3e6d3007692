/*
 * Stand-in for ExoPlayer 2's DefaultTrackSelector (ExoPlayer is not served here).
 */
package android.support.v7;

public class go {
    public final gm.a trackSelectionFactory;

    public go(gm.a trackSelectionFactory) {
        this.trackSelectionFactory = trackSelectionFactory;
    }
}

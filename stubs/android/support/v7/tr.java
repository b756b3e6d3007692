/*
 * Stand-in for StandOut's window flags (StandOutFlags; StandOut is not served here), as
 * FloatingWindow names them. The stand-in window acts on a, f, g and m.
 */
package android.support.v7;

public final class tr {
    /** The window has a bar with "Shuffle" and "X" (close) buttons. */
    public static final int a = 1;
    /** The window is moved by dragging its body. */
    public static final int f = 1 << 5;
    /** The window may be hidden. */
    public static final int g = 1 << 6;
    /** Keep the aspect ratio when resizing (this stand-in does not resize). */
    public static final int k = 1 << 10;
    /** Resize by pinching (this stand-in does not resize). */
    public static final int l = 1 << 11;
    /** The window never takes the input focus. */
    public static final int m = 1 << 12;
}

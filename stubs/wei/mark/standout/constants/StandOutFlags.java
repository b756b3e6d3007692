/*
 * Stand-in for StandOut's window flags (StandOutFlags; StandOut is not served here), the ones
 * FloatingWindow asks for. The stand-in window acts on the decoration, body move, hide and
 * focusable flags.
 */
package wei.mark.standout.constants;

/**
 * Single-bit masks, so a window's flags are combined with bitwise OR and each one is tested with
 * AND.
 */
public final class StandOutFlags {
    /** The window has a bar with "Shuffle" and "X" (close) buttons. */
    public static final int FLAG_DECORATION_SYSTEM = 1;
    /** The window is moved by dragging its body. */
    public static final int FLAG_BODY_MOVE_ENABLE = 1 << 5;
    /** The window may be hidden. */
    public static final int FLAG_WINDOW_HIDE_ENABLE = 1 << 6;
    /** Keep the aspect ratio when resizing (this stand-in does not resize). */
    public static final int FLAG_WINDOW_ASPECT_RATIO_ENABLE = 1 << 10;
    /** Resize by pinching (this stand-in does not resize). */
    public static final int FLAG_WINDOW_PINCH_RESIZE_ENABLE = 1 << 11;
    /** The window never takes the input focus. */
    public static final int FLAG_WINDOW_FOCUSABLE_DISABLE = 1 << 12;
}

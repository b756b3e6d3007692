/*
 * Immutable holder of a single boolean set once at construction.
 */
package android.support.v7;

public class Flag {
    public final boolean enabled;

    public Flag(boolean enabled) {
        this.enabled = enabled;
    }
}

/*
 * Offers a logEvent entry point whose calls have no effect.
 */
package android.support.v7;

public class DebugLog {
    /**
     * Event logging is disabled; calls are accepted and discarded.
     */
    public static void logEvent(String category, String label) {
        // No-op.
    }
}

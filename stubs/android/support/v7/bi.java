/*
 * Stand-in for ExoPlayer 2's DefaultExtractorsFactory (ExoPlayer is not served here).
 */
package android.support.v7;

public class bi {
}

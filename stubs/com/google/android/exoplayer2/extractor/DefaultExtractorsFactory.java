/*
 * Stand-in for ExoPlayer 2's DefaultExtractorsFactory (ExoPlayer is not served here).
 */
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory {
}

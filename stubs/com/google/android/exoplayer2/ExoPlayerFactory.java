/*
 * Stand-in for ExoPlayer 2's ExoPlayerFactory (ExoPlayer is not served here).
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {

    /** A new player. */
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        // The context and track selector are ignored here, unlike ExoPlayer's factory.
        return new SimpleExoPlayer();
    }
}

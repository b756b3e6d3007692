/*
 * Stand-in for ExoPlayer 2's ExoPlayerFactory (ExoPlayer is not served here).
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.support.v7.go;

public final class g {

    /** newSimpleInstance: a new player. */
    public static v a(Context context, go trackSelector) {
        return new v();
    }
}

/*
 * Stand-in for ExoPlayer 2's DefaultDataSourceFactory (ExoPlayer is not served here): keeps the
 * user agent it was made with.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory {
    public final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter listener) {
        // The context and bandwidth listener are ignored here.
        this.userAgent = userAgent;
    }
}

/*
 * Stand-in for ExoPlayer 2's Util (ExoPlayer is not served here); only getUserAgent is used.
 */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public final class Util {

    /** The user agent for an app name: "name (Linux;Android release)". */
    public static String getUserAgent(Context context, String applicationName) {
        // ExoPlayer's version also adds the app's version name and the library version.
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}

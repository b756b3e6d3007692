/*
 * Stand-in for ExoPlayer 2's Util (ExoPlayer is not served here); only getUserAgent is used.
 */
package android.support.v7;

import android.content.Context;
import android.os.Build;

public final class ii {

    /** The user agent for an app name: "name (Linux;Android release)". */
    public static String a(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}

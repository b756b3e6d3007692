/*
 * Stand-in for ExoPlayer 2's DefaultDataSourceFactory (ExoPlayer is not served here): keeps the
 * user agent it was made with.
 */
package android.support.v7;

import android.content.Context;

public class hg {
    public final String userAgent;

    public hg(Context context, String userAgent, he listener) {
        this.userAgent = userAgent;
    }
}

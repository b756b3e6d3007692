/*
 * Stand-in for ExoPlayer 2's ExtractorMediaSource (ExoPlayer is not served here): keeps the Uri
 * it was built from and its data source factory.
 */
package android.support.v7;

import android.net.Uri;
import android.os.Handler;

public class el implements en {
    public final Uri uri;
    public final hg dataSourceFactory;

    /** The extractors factory and the event handler and listener are not used by the stand-in. */
    public el(Uri uri, hg dataSourceFactory, bi extractorsFactory, Handler eventHandler, Object eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }
}

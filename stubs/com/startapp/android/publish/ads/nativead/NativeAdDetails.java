package com.startapp.android.publish.ads.nativead;

import android.content.Context;

/**
 * Stand-in for one StartApp native ad; this stand-in serves none, so none is ever made.
 */
public interface NativeAdDetails {
    String getTitle();

    void sendClick(Context context);
}

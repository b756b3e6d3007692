package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's start-up call; the SDK's services are not rebuilt, so this does
 * nothing.
 */
public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}

/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult (not served here):
 * why initialising failed. The stand-in player never fails, so nothing implements it.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.Dialog;

/**
 * An interface here; the YouTube API declares an enum.
 */
public interface YouTubeInitializationResult {

    boolean isUserRecoverableError();

    Dialog getErrorDialog(Activity activity, int requestCode);
}

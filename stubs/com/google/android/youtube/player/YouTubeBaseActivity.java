/*
 * Stand-in for the YouTube Android Player API's YouTubeBaseActivity (not served here): the
 * activity that hosts a YouTubePlayerView. A plain Activity.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}

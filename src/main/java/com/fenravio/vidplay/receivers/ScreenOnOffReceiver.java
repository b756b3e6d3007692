/*
 * Acts only on screen-off broadcasts, pausing the floating player through the static
 * NotVisibleActivity.instance. It does nothing when no instance exists or the player is not
 * playing.
 */
package com.fenravio.vidplay.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenravio.vidplay.floating.NotVisibleActivity;

/**
 * Pauses the floating player when the screen goes off (registered by MyApplication for
 * ACTION_SCREEN_OFF).
 */
public class ScreenOnOffReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && NotVisibleActivity.instance != null
                && NotVisibleActivity.instance.isPlaying()) {
            NotVisibleActivity.instance.pause();
        }
    }
}

/*
 * Turns media button broadcasts into playback commands on the static NotVisibleActivity.instance.
 * Only ACTION_MEDIA_BUTTON intents that carry a key-down event are acted on. Each command first
 * checks the player's state, so a pause while paused, or a next with nothing next, does nothing.
 */
package com.fenravio.vidplay.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.fenravio.vidplay.floating.NotVisibleActivity;

public class RemoteControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // With no live player instance there is nothing to control, so the event is dropped.
            // A press comes as key down and key up; it acts once, on its key down.
            if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || NotVisibleActivity.instance == null)
                return;
            Log.d("ZAQ-RemoteReceiver", "EVENT KEYCODE: " + event.getKeyCode());
            switch (event.getKeyCode()) {
                // Stop falls through to pause, so both only pause playback, and only when
                // something is playing.
                case KeyEvent.KEYCODE_MEDIA_STOP: // STOP
                case KeyEvent.KEYCODE_MEDIA_PAUSE: // PAUSE
                    if (NotVisibleActivity.instance.isPlaying()) {
                        NotVisibleActivity.instance.pause();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY: // PLAY
                    if (!NotVisibleActivity.instance.isPlaying()) {
                        NotVisibleActivity.instance.play();
                    }
                    break;
                // Next and previous only move when hasNext or hasPrevious allows it, so pressing
                // next on the last item is ignored.
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    if (NotVisibleActivity.instance.hasNext()) {
                        NotVisibleActivity.instance.playNext();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    if (NotVisibleActivity.instance.hasPrevious()) {
                        NotVisibleActivity.instance.playPrevious();
                    }
                    break;
                // Any other key code, such as a play-pause toggle or a headset hook, is ignored.
                default:
                    break;
            }
        }
    }
}

/*
 * Starts floating playback from an activity for one item or a list. It checks the first item and
 * the overlay permission, then stores the list and mode as static state in NotVisibleActivity. If
 * no hidden activity exists it starts one, which builds the player. Otherwise it hands the list to
 * the running player and sets window 0 visible or hidden. multipleLoaded tells
 * NotVisibleActivity.onResume which visibility to restore.
 */
package com.fenravio.vidplay.floating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.InAppPlayerState;

import com.fenravio.vidplay.R;
import com.fenravio.vidplay.model.video.Item;

import java.util.ArrayList;

import wei.mark.standout.StandOutWindow;

public class FloatingWindowLauncher {
    /**
     * Set only by playVideos: true for mode 2 and false for every other mode.
     */
    public static boolean multipleLoaded;

    /**
     * Wraps the item in a new one-element list, so a single item follows the same checks and path
     * as a list.
     */
    public static void playItem(Item item, Activity activity, int mode) {
        ArrayList<Item> items = new ArrayList<>();
        items.add(item);
        playVideos(items, activity, mode);
    }

    public static void playVideos(ArrayList<Item> items, Activity activity, int mode) {
        // playMode is set before the checks, so it changes even when the call returns without
        // playing.
        NotVisibleActivity.playMode = mode;
        // Only the first item is checked. Because the permission check comes last, the overlay
        // settings screen opens only for a playable first item.
        if (items == null || items.size() == 0 || items.get(0) == null
                || items.get(0).getId() == null || items.get(0).getId().getVideoId() == null
                || !ensureOverlayPermission(activity)) {
            return;
        }
        if (mode == 2) {
            // For 12 items the message is the loaded string, then 12, then the videos string,
            // separated by spaces.
            showSnackbar(activity.getString(R.string.loaded) + " " + items.size() + " " + activity.getString(R.string.videos), activity);
            multipleLoaded = true;
        } else {
            multipleLoaded = false;
        }
        // The list is what Shuffle reorders and what loaded ids are recorded from, for a new or a
        // running player. playlistItems and historyItems are the same list object, so shuffling
        // also reorders history.
        NotVisibleActivity.playlistItems = items;
        NotVisibleActivity.historyItems = items;
        // With no hidden activity, currentVideoId is what the new player loads on initialization.
        // Otherwise the running player loads the list directly.
        if (NotVisibleActivity.instance == null) {
            InAppPlayerState.captureVideoId();
            if (mode == 3) {
                // Only mode 3 refreshes InAppPlayerState.position, which NotVisibleActivity uses as
                // the start time when the first id equals InAppPlayerState.videoId.
                InAppPlayerState.position = InAppPlayerState.currentPosition();
            }
            NotVisibleActivity.currentVideoId = items.get(0).getId().getVideoId();
            Intent intent = new Intent(activity, NotVisibleActivity.class);
            activity.startActivity(intent);
        } else {
            NotVisibleActivity.playVideos(items);
            // Mode 2 passes true and every other mode passes false, the same value multipleLoaded
            // now holds.
            if (mode == 2) {
                setWindowVisible(true, activity.getApplicationContext());
            } else {
                setWindowVisible(false, activity.getApplicationContext());
            }
        }
    }

    public static void startFloatingWindow(Context context) {
        // Makes the same StandOutWindow.a call with FloatingWindow.class that
        // NotVisibleActivity.onCreate makes before creating the player.
        StandOutWindow.a(context, FloatingWindow.class);
    }

    private static boolean ensureOverlayPermission(Activity activity) {
        // canDrawOverlays exists only from Android M, so earlier versions pass. Without the
        // permission, the overlay settings for this package open with request code 512 and false
        // is returned, so playback has to be started again after granting it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 512);
            showSnackbar(activity.getString(R.string.overlay), activity);
            return false;
        }
        return true;
    }

    private static void showSnackbar(String message, Activity activity) {
        // Anchors the snackbar to the activity's content root, so the activity must already have a
        // content view.
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT)
                .show();
    }

    /**
     * Always targets window id 0, the id NotVisibleActivity.onCreate passes to StandOutWindow.a.
     */
    public static void setWindowVisible(boolean visible, Context context) {
        if (visible) {
            StandOutWindow.d(context, FloatingWindow.class, 0);
        } else {
            StandOutWindow.e(context, FloatingWindow.class, 0);
        }
    }
}

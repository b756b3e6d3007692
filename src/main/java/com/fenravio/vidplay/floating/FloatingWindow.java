/*
 * Shows the YouTube player view owned by NotVisibleActivity in a floating window, sizing it from
 * MainActivity's measurements and centring it horizontally. createAndAttachView inflates the
 * floating layout and adds NotVisibleActivity.playerView to its video container, so that view must
 * exist first. Closing the window resets the start time, releases the player, finishes the hidden
 * activity and stops this service.
 */
package com.fenravio.vidplay.floating;

import android.content.Context;
import android.content.Intent;
import android.support.v7.DebugLog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.youtube.player.YouTubePlayerView;
import com.fenravio.vidplay.MainActivity;
import com.fenravio.vidplay.R;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public class FloatingWindow extends StandOutWindow {
    /**
     * Last computed geometry in pixels, static and public so other classes can read it; getParams
     * rewrites all four fields each time it runs.
     */
    public static int yPos;
    public static int width;
    public static int height;
    public static int xPos;

    @Override
    public String getAppName() {
        return getResources().getString(R.string.app_name);
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        Log.d("ZAQ-FloatingWindow", "createAndAttachView");
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.floating_video, frame, true);
        LinearLayout videoContainer = (LinearLayout) rootView.findViewById(R.id.video_container);
        // initPlayer in NotVisibleActivity creates this view; while it is still null the container
        // stays empty and no player is shown.
        YouTubePlayerView playerView = NotVisibleActivity.playerView;
        if (playerView != null) {
            videoContainer.addView(playerView);
        }
    }

    @Override
    public boolean onClose(int id, Window window) {
        // Resetting startTime makes the next hidden activity start from 0, unless InAppPlayerState
        // supplies a position for the same id.
        NotVisibleActivity.startTime = 0;
        if (NotVisibleActivity.youTubePlayer != null) {
            NotVisibleActivity.releasePlayer();
        }
        if (NotVisibleActivity.instance != null) {
            NotVisibleActivity.instance.finish();
        }
        // A RuntimeException from stopSelf is swallowed, so super.onClose still runs and its
        // result is returned.
        try {
                stopSelf();
        } catch (RuntimeException ignore) {}
        return super.onClose(id, window);
    }

    @Override
    public boolean b(int id, Window window) {
        Log.d("ZAQ-FloatingWindow", "shuffle clicked");
        // shufflePlaylist does nothing for fewer than two playlist items; super.b runs in either
        // case.
        NotVisibleActivity.shufflePlaylist();
        return super.b(id, window);
    }

    @Override
    public StandOutLayoutParams getParams(int id, Window window) {
        // Width is 1.5 times the thumbnail width, with integer division first, and the height is
        // 7/12 of the width. For thumbWidth 200 and screenWidth 1080: width 300, height 175, xPos
        // 540 - 150 = 390, and yPos stays 160.
        yPos = 160;
        width = MainActivity.thumbWidth / 2 * 3;
        height = width * 7 / 12;
        xPos = (MainActivity.screenWidth / 2) - (width / 2);
        DebugLog.logEvent("ZAQ-SimpleWindow", "xPos: " + xPos);
        DebugLog.logEvent("ZAQ-SimpleWindow", "yPos: " + yPos);
        DebugLog.logEvent("ZAQ-SimpleWindow", "width: " + width);
        DebugLog.logEvent("ZAQ-SimpleWindow", "height: " + height);
        return new StandOutLayoutParams(id, width, height, xPos, yPos, width, height, 0);
    }

    @Override
    public int getFlags(int id) {
        // The window can be dragged by its body and pinch-resized with a fixed aspect ratio. It
        // can be hidden, uses system decoration and does not take focus.
        return StandOutFlags.FLAG_BODY_MOVE_ENABLE | StandOutFlags.FLAG_WINDOW_ASPECT_RATIO_ENABLE
                | StandOutFlags.FLAG_WINDOW_PINCH_RESIZE_ENABLE | StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE
                | StandOutFlags.FLAG_DECORATION_SYSTEM | StandOutFlags.FLAG_WINDOW_HIDE_ENABLE;
    }

    @Override
    public Intent getPersistentNotificationIntent(int id) {
        // Tapping the notification of a shown window sends the close intent for this id. A hidden
        // window's notification shows it again.
        return StandOutWindow.getCloseIntent(this, FloatingWindow.class, id);
    }

    @Override
    public Intent getHiddenNotificationIntent(int id) {
        return StandOutWindow.getShowIntent(this, FloatingWindow.class, id);
    }

    @Override
    public int getAppIcon() {
        return android.R.drawable.ic_menu_close_clear_cancel;
    }

    @Override
    public String getPersistentNotificationMessage(int id) {
        return "Click to close";
    }

    @Override
    public String getHiddenNotificationMessage(int id) {
        return "Click to show";
    }

}

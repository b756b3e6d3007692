/*
 * Drives MainActivity's players under Robolectric: the in-app player screen, the floating player
 * that NotVisibleActivity and the FloatingWindow service host together, media-button broadcasts,
 * local videos read from a registered media provider, and the overlay-permission path. Robolectric
 * records started activities and services but does not run them. So after any step that launches
 * or commands the floating player, startHidden builds the NotVisibleActivity from the recorded
 * intent, and runWindow feeds every pending service intent to one FloatingWindow. Tests then read
 * the player through label and its window and notification through shownWindow and note.
 * NotVisibleActivity keeps its player in static fields, so setup and teardown reset them between
 * tests.
 */
package com.fenravio.vidplay;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.LocalVideosFragment;
import android.support.v7.PlayerFragment;
import android.support.v7.PlaylistStore;
import android.support.v7.VideoListAdapter;
import android.support.v7.VideosFragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.fenravio.vidplay.floating.FloatingWindow;
import com.fenravio.vidplay.floating.FloatingWindowLauncher;
import com.fenravio.vidplay.floating.NotVisibleActivity;
import com.fenravio.vidplay.model.video.Item;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import signin.SignInClient;
import wei.mark.standout.ui.Window;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The player screen, the floating player, media buttons and local videos, from MainActivity. */
public class PlayersTest extends AppHarness {
    /**
     * The NotVisibleActivity built by startHidden, or directly by a test; close destroys it when
     * set.
     */
    private ActivityController<NotVisibleActivity> hidden;
    /**
     * One FloatingWindow, built on first use by runWindow and reused for every command, so
     * shownWindow and note read the windows and notification of the same instance.
     */
    private FloatingWindow window;
    /**
     * Start id handed to onStartCommand, raised before each command, so the first delivered intent
     * gets 1 and no two share an id.
     */
    private int startId;

    @Before
    public void noPlayer() {
        // Cleared so a test can tell whether a player was started; the grant-screen test checks
        // that it stays null.
        NotVisibleActivity.instance = null;
        // Overlay drawing is granted by default; only
        // longTapWithoutOverlayGrantOpensTheGrantScreen withdraws it.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void close() {
        if (hidden != null) hidden.destroy();
        if (controller != null) controller.pause().stop().destroy();
        // Static state of the floating player outlives the activity, so it is reset here for the
        // next test.
        NotVisibleActivity.startTime = 0;
        // Signs out any account that playAll signed in.
        SignInClient.account(null);
    }

    @Test
    public void playerScreenPlaysAddsSharesAndFloatsTwoVideos() {
        launch();
        // Two passes: each opens a row on the player screen, adds it to favorites and shares a
        // link that ends in its id.
        for (int i = 0; i < 2; i++) {
            // Ids count from 1, so i = 0 gives ccVid000001 and i = 1 gives ccVid000002.
            String id = "ccVid00000" + (i + 1);
            row(i).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(texts(current().getView()).contains("\u25B6 " + id));
            menu(R.id.action_fav);
            assertTrue(texts(activity.getWindow().getDecorView()).contains("Added to favorites"));
            menu(R.id.action_share);
            // Share goes out as a chooser intent; the share itself is carried in its EXTRA_INTENT.
            Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("v=" + id));
            // Only the first pass goes back to the list, so the second video is opened from the
            // list and its player screen stays up for the favorites step below.
            if (i == 0) activity.onBackPressed();
        }
        // Favorites keep the order in which the videos were added.
        assertEquals(Arrays.asList("ccVid000001", "ccVid000002"), ids("favorites"));
        // A favorite opened over the player screen plays on a second one.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_favorites));
        row(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(texts(current().getView()).contains("\u25B6 ccVid000001"));
        // Seven seconds into that video, float it: the floating player goes on from there.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        menu(R.id.action_float);
        ShadowLooper.idleMainLooper();
        // Floating leaves the app on a videos list rather than on the player screen.
        assertTrue(current() instanceof VideosFragment);
        // The float asked for NotVisibleActivity through an intent, which startHidden now runs.
        startHidden();
        assertEquals("\u25B6 ccVid000001", label());
        assertTrue(NotVisibleActivity.youTubePlayer.getCurrentTimeMillis() >= 7000);
        // Back on the player screen the float took the video from: Share shares nothing.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        menu(R.id.action_share);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void floatingPlayerTakesAVideoThenAListShufflesAndCloses() {
        launch();
        // A long tap on a row floats that one video.
        row(0).performLongClick();
        startHidden();
        assertTrue(NotVisibleActivity.playerView.getRootView() instanceof Window);
        assertEquals("\u25B6 ccVid000001", label());
        // With a single video the window stays hidden, and the notification offers to show it.
        assertNull(shownWindow());
        assertEquals("Click to show", note());
        // Play all of a two-video playlist goes to the running player: the loaded count is shown
        // and no new activity starts.
        playAll();
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Loaded 2 videos"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Delivering the list's service command shows the window and changes the notification text
        // to closing.
        runWindow();
        Window shown = shownWindow();
        assertEquals("Click to close", note());
        assertEquals("\u25B6 ccVid000011", label());
        // Shuffles until the head of the list changes, at most 30 times; after each shuffle the
        // label must name whatever playlistItems now holds first, so shuffle reorders the list and
        // plays its head.
        for (int i = 0; i < 30 && label().contains("ccVid000011"); i++) {
            click(shown, "Shuffle");
            assertEquals("\u25B6 " + NotVisibleActivity.playlistItems.get(0).getId().getVideoId(), label());
        }
        // The list holds two videos, so the first change of head lands on the other one,
        // gpVid000006.
        assertEquals("\u25B6 gpVid000006", label());
        // History starts with the single float and the list's first video, and gains the shuffled
        // one after them.
        assertEquals(Arrays.asList("ccVid000001", "ccVid000011"), ids("history").subList(0, 2));
        assertTrue(ids("history").contains("gpVid000006"));
        // X stops everything: once its command is run, the window, notification and static player
        // are gone and the hidden activity is finishing.
        click(shown, "X");
        runWindow();
        assertNull(shownWindow());
        assertNull(note());
        assertNull(NotVisibleActivity.youTubePlayer);
        assertTrue(hidden.get().isFinishing());
    }

    @Test
    public void mediaKeysAndScreenOffControlTheFloatingList() {
        launch();
        ((EditText) activity.findViewById(R.id.search_field)).setText("garden diy");
        activity.findViewById(R.id.button_playlists).performClick();
        row(0).performClick();
        // The playlist's videos load asynchronously, so Play all waits until the header shows the
        // total of 3.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return message().contains("(Total: 3)");
            }
        });
        activity.findViewById(R.id.button_play_all).performClick();
        startHidden();
        // The player starts on the playlist's first video.
        assertEquals("\u25B6 gpVid000003", label());
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("\u25B6 gpVid000010", label());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("\u25B6 gpVid000003", label());
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        // Screen off pauses the player, which shows as the paused mark before the same id; a play
        // key resumes it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertEquals("\u275A\u275A gpVid000010", label());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertEquals("\u25B6 gpVid000010", label());
        // Each load adds a history entry, stepping back included, so the list holds four entries
        // with repeats.
        assertEquals(Arrays.asList("gpVid000003", "gpVid000010", "gpVid000003", "gpVid000010"), ids("history"));
    }

    @Test
    public void localVideosListTwoFilesThatPlayFullScreenAndGoBack() {
        // Registers a media provider that returns the same three rows whatever the query; sizes
        // are in bytes and durations in milliseconds.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor rows = new MatrixCursor(columns);
                rows.newRow().add("_data", "/sdcard/Movies/harvest.mp4").add("duration", 65000)
                        .add("_size", 5242880).add("datetaken", 1699963200000L);
                rows.newRow().add("_data", "/sdcard/Movies/bread.mp4").add("duration", 754000)
                        .add("_size", 1572864).add("datetaken", 1690027200000L);
                // A row with no _data: its name cell is empty and size 0 shows as 0.00MB.
                rows.newRow().add("duration", 30000).add("_size", 0).add("datetaken", 1690027200000L);
                return rows;
            }
            public boolean onCreate() { return true; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        launch();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_local_videos));
        ShadowLooper.idleMainLooper();
        // Each row shows duration, file name, date and size: 65000 ms shows as 1:05 and 754000 ms
        // as 12:34, while 5242880 bytes / 1048576 gives 5.00MB and 1572864 gives 1.50MB.
        assertEquals(Arrays.asList("1:05", "harvest.mp4", "11/14/23", "5.00MB", "12:34", "bread.mp4",
                "7/22/23", "1.50MB", "0:30", "", "7/22/23", "0.00MB"), texts(current().getView()));
        String[] paths = {"/sdcard/Movies/harvest.mp4", "/sdcard/Movies/bread.mp4"};
        for (int i = 0; i < 2; i++) {
            row(i).performClick();
            ShadowLooper.idleMainLooper();
            View player = current().getView();
            assertTrue(current() instanceof PlayerFragment);
            SimpleExoPlayerView view = (SimpleExoPlayerView) player.findViewById(R.id.player_view);
            // The player's extractor source points at the tapped file, and it starts playing at
            // once.
            assertEquals(paths[i], ((ExtractorMediaSource) view.player.source).uri.getPath());
            assertTrue(view.player.playWhenReady);
            // The full-screen button toggles FLAG_FULLSCREEN on the activity window: the first
            // press sets it and the second clears it.
            player.findViewById(R.id.fullScreenButton).performClick();
            assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
            player.findViewById(R.id.fullScreenButton).performClick();
            assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // A key-down BACK, rather than onBackPressed, returns from the player to the local
            // list, so the next pass can tap the next file.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            ShadowLooper.idleMainLooper();
            assertTrue(current() instanceof LocalVideosFragment);
        }
    }

    @Test
    public void longTapWithoutOverlayGrantOpensTheGrantScreen() {
        ShadowSettings.setCanDrawOverlays(false);
        launch();
        // Without the overlay grant, a long tap opens the system overlay settings for this app's
        // package instead of the floating player.
        row(0).performLongClick();
        ShadowLooper.idleMainLooper();
        Intent grant = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, grant.getAction());
        assertEquals("package:com.fenravio.vidplay", grant.getDataString());
        // Only that one activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.overlay)));
        // No player was created.
        assertNull(NotVisibleActivity.instance);
    }

    /** The card of row i of the shown list, once it is listed. */
    private View row(final int i) {
        // Rows bind only after the list loads, so this polls with waitUntil and then looks the
        // card up again.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return card(i) != null;
            }
        });
        return card(i);
    }

    @Test
    public void runningPlayerShowsTheWindowOnlyForListsAndSkipsBadItems() {
        launch();
        row(0).performLongClick();
        startHidden();
        // A two-video list sent to the running player shows the window.
        FloatingWindowLauncher.playVideos(new ArrayList<>(VideoListAdapter.videos.subList(0, 2)), activity, 2);
        runWindow();
        assertNotNull(shownWindow());
        // Floating one video from the player screen hides the window again and switches to that
        // video.
        row(1).performClick();
        ShadowLooper.idleMainLooper();
        menu(R.id.action_float);
        runWindow();
        assertNull(shownWindow());
        assertEquals("Click to show", note());
        assertEquals("\u25B6 ccVid000002", label());
        // An empty Item sent to the player changes nothing: the window stays hidden, the video
        // stays the same and no activity starts.
        FloatingWindowLauncher.playItem(new Item(), activity, 2);
        runWindow();
        assertNull(shownWindow());
        assertEquals("\u25B6 ccVid000002", label());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** No player, the ends of a one-video list and other keys leave it alone; STOP only pauses. */
    @Test
    public void mediaKeysActOnlyWhereThePlayerCan() {
        // With no player running, the key must be ignored without failing.
        mediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
        // The statics are set before setup so that the activity starts on ccVid000003 without
        // going through the launcher.
        NotVisibleActivity.currentVideoId = "ccVid000003";
        NotVisibleActivity.playMode = 1;
        hidden = Robolectric.buildActivity(NotVisibleActivity.class).setup();
        // Next, previous and fast-forward leave the label unchanged, since a one-video list has no
        // other item.
        for (int code : new int[]{KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS,
                KeyEvent.KEYCODE_MEDIA_FAST_FORWARD}) {
            mediaKey(code);
            assertEquals("\u25B6 ccVid000003", label());
        }
        // STOP shows the paused mark and keeps the same video.
        mediaKey(KeyEvent.KEYCODE_MEDIA_STOP);
        assertEquals("\u275A\u275A ccVid000003", label());
        // PLAY and then PAUSE ends paused; a second PLAY resumes.
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
        mediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertEquals("\u275A\u275A ccVid000003", label());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertEquals("\u25B6 ccVid000003", label());
    }

    private View card(int i) {
        // getChildAt counts laid-out children, so i is the i-th row on screen, and the result is
        // null until the list has that many; the card inside the row is the view that takes
        // clicks.
        View row = ((RecyclerView) current().getView().findViewById(R.id.my_recycler_view)).getChildAt(i);
        return row == null ? null : row.findViewById(R.id.videoCardView);
    }

    private void menu(int id) {
        // Goes to the current fragment's onOptionsItemSelected; idling then runs whatever it
        // posted.
        current().onOptionsItemSelected(new RoboMenuItem(id));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Video ids of a stored list, in the order PlaylistStore returns them.
     */
    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        for (Item item : PlaylistStore.getItems(list)) ids.add(item.getId().getVideoId());
        return ids;
    }

    /** Signs in the account whose playlist has two videos, opens it and plays it all. */
    private void playAll() {
        // Set before menu_sign_in so that the sign-in uses this token.
        SignInClient.account("tok-second-viewer");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sign_in));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_youtube_playlists));
        // Opens the first playlist, then waits for its second row so both videos are loaded before
        // Play all.
        row(0).performClick();
        row(1);
        activity.findViewById(R.id.button_play_all).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Starts the NotVisibleActivity that the launcher asked for, and its window. */
    private void startHidden() {
        // Builds the activity from the next recorded started intent, then runWindow delivers any
        // service command that the activity issued.
        hidden = Robolectric.buildActivity(NotVisibleActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        runWindow();
    }

    /** Runs the window service's started commands, as the system does. */
    private void runWindow() {
        if (window == null) window = Robolectric.buildService(FloatingWindow.class).create().get();
        Intent command;
        // Drains every pending service intent, in the order they were started.
        while ((command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            window.onStartCommand(command, 0, ++startId);
        }
    }

    private Window shownWindow() {
        Window shown = null;
        // Scans all views held by the service's window manager and keeps the last Window; null
        // when none is attached.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(
                window.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof Window) shown = (Window) view;
        }
        return shown;
    }

    /** The text of the window's notification. */
    private String note() {
        // Notification id 0; null when the service has posted none or has cancelled it.
        Notification note = shadowOf((NotificationManager) window.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
        return note == null ? null : note.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** What the floating player view shows: play state and video id. */
    private static String label() {
        // The first text inside the player view.
        return texts(NotVisibleActivity.playerView).get(0);
    }

    private static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Clicks the first view whose text matches; with no match, get(0) throws.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** One press, sent as the system does: key down, then key up. */
    private static void mediaKey(int code) {
        // The broadcast goes to the app's media-button receivers; idling delivers it before the
        // caller reads the label.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code)));
        }
        ShadowLooper.idleMainLooper();
    }
}

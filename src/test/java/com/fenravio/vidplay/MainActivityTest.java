/*
 * Drives MainActivity from AppHarness's launch through menu items, buttons, list rows, popups and
 * the search field. After each step it waits until the fragment container holds the expected class
 * and some visible text matches. Static state such as accessToken, NotVisibleActivity.instance and
 * the account given by SignInClient is reset or set where a step depends on it.
 */
package com.fenravio.vidplay;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.AddToPlaylistDialog;
import android.support.v7.BackAwareVideosFragment;
import android.support.v7.ChannelsFragment;
import android.support.v7.FavoritesFragment;
import android.support.v7.HistoryFragment;
import android.support.v7.LocalVideosFragment;
import android.support.v7.PlayListsFragment;
import android.support.v7.PlayListsOfChannelFragment;
import android.support.v7.PlayListsSearchFragment;
import android.support.v7.PlayerFragment2;
import android.support.v7.SearchFragment;
import android.support.v7.VideosOfPlaylistFragment;
import android.support.v7.YouTubeFragment;
import android.support.v7.VideosFragment;
import android.support.v7.YouTubePlayListsFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fenravio.vidplay.floating.NotVisibleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import signin.SignInClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity: every screen opens by its control and shows its own content; the callbacks' branches. */
public class MainActivityTest extends AppHarness {

    @Test
    public void eachControlOpensItsScreen() {
        launch();
        assertShown(VideosFragment.class, "Cooking pasta basics");

        menu(R.id.menu_favorites);
        assertShown(FavoritesFragment.class, "No favorite videos yet");
        menu(R.id.menu_history);
        assertShown(HistoryFragment.class, "Your history is empty");
        menu(R.id.menu_my_playlists);
        assertShown(PlayListsFragment.class, "You have no playlists yet");
        // Signed out by AppHarness, the YouTube playlists screen gets an access error and shows
        // "Access forbidden".
        menu(R.id.menu_youtube_playlists);
        assertShown(YouTubePlayListsFragment.class, "Access forbidden");
        // SignInClient.account sets the account that the next sign-in returns. It is reset to null
        // right after, so later sign-ins start with none.
        SignInClient.account("tok-demo-viewer");
        menu(R.id.menu_sign_in);
        SignInClient.account(null);
        // Sign-in stores the account's token in the static accessToken, which lets the same menu
        // item list the viewer's playlist.
        assertEquals("Signed in", message());
        assertEquals("tok-demo-viewer", MainActivity.accessToken);
        menu(R.id.menu_youtube_playlists);
        assertShown(YouTubePlayListsFragment.class, "My weeknight dinners");
        menu(R.id.menu_local_videos);
        assertShown(LocalVideosFragment.class, "No video files found on this device");
        // The tutorial is a separate activity, so it is checked through the queue of started
        // activities.
        menu(R.id.menu_tutorial);
        assertStarted(TutorialActivity.class);

        // The search field from a screen that is no search opens the video search with its keyword.
        type("pasta");
        click(R.id.search_button);
        // Total 5 matches the five pasta titles that LoaderTest lists; keyword is the
        // SearchFragment field the typed text lands in.
        assertShown(VideosFragment.class, "List of videos (Total: 5)");
        assertEquals("pasta", ((SearchFragment) current()).keyword);

        click(R.id.button_channels);
        assertShown(ChannelsFragment.class, "Cook Corner");
        // Tapping a channel row opens its playlists as a sub-screen, which hides the buttons bar.
        // Going back restores both the channels list and the bar.
        row(0).performClick();
        assertShown(PlayListsOfChannelFragment.class, "Pasta nights");
        assertEquals(View.GONE, activity.findViewById(R.id.buttons_bar).getVisibility());
        activity.onBackPressed();
        assertShown(ChannelsFragment.class, "Cook Corner");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttons_bar).getVisibility());

        click(R.id.button_playlists);
        assertShown(PlayListsSearchFragment.class, "Pasta nights");
        row(0).performClick();
        assertShown(VideosOfPlaylistFragment.class, "Videos of the playlist (Total: ");
        // Play all appears only on the opened playlist, and it is gone again after going back.
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Play all"));
        // With overlay permission granted, the Play all button starts NotVisibleActivity.
        ShadowSettings.setCanDrawOverlays(true);
        NotVisibleActivity.instance = null; // no player left by another test: the launcher starts one
        click(R.id.button_play_all);
        assertStarted(NotVisibleActivity.class);
        activity.onBackPressed();
        assertShown(PlayListsSearchFragment.class, "Pasta nights");
        assertEquals(View.GONE, activity.findViewById(R.id.button_play_all).getVisibility());

        click(R.id.button_videos);
        assertShown(VideosFragment.class, "Fresh pasta dough by hand");
        // A long press starts the floating player. A plain tap opens PlayerFragment2 in the
        // container with the row's video id, which is also kept in the static
        // YouTubeFragment.videoId.
        row(1).performLongClick();
        assertStarted(NotVisibleActivity.class);
        row(1).performClick();
        assertShown(PlayerFragment2.class, "ccVid000002");
        assertEquals("ccVid000002", YouTubeFragment.videoId);
        activity.onBackPressed();
        assertShown(VideosFragment.class, "Fresh pasta dough by hand");

        popup(0, R.id.action_add_to_playlist);
        DialogFragment dialog = null;
        // The dialog is found by scanning the support fragments for its class.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AddToPlaylistDialog) dialog = (DialogFragment) f;
        }
        // If no dialog was found, dialog stays null and this line throws a NullPointerException,
        // which fails the test.
        assertTrue(dialog.getDialog().isShowing());
        dialog.dismiss();
        // Go to channel must open exactly BackAwareVideosFragment with the row's channel id; going
        // back returns to the video list.
        popup(0, R.id.action_gochannel);
        assertShown(BackAwareVideosFragment.class, "Herb butter two ways");
        assertEquals("UCcookCorner000000000001", ((SearchFragment) current()).channelId);
        activity.onBackPressed();
        assertShown(VideosFragment.class, "Fresh pasta dough by hand");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void callbacksKeepTheirBranches() {
        launch();
        // w360dp at xhdpi, with density 2, makes 720 px, and thumbWidth comes out at half of that,
        // 360.
        assertEquals(720, MainActivity.screenWidth);
        assertEquals(360, MainActivity.thumbWidth);

        // The share icon starts a chooser wrapping a plain-text ACTION_SEND whose text is the
        // watch URL built from the row's video id.
        row(0).findViewById(R.id.videoIconShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://www.youtube.com/watch?v=ccVid000001", send.getStringExtra(Intent.EXTRA_TEXT));

        // With no account set, sign-in fails: the message reads "Not signed in" and the token
        // stays null.
        SignInClient.account(null);
        menu(R.id.menu_sign_in);
        assertEquals("Not signed in", message());
        assertNull(MainActivity.accessToken);

        // The search key on a search screen searches again in the same screen.
        click(R.id.button_channels);
        assertShown(ChannelsFragment.class, "Cook Corner");
        Fragment channels = current();
        type("garden");
        ((EditText) activity.findViewById(R.id.search_field)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertShown(ChannelsFragment.class, "Green Plot Garden");
        // assertSame proves the screen was reused rather than replaced, and the old rows must be
        // gone too.
        assertSame(channels, current());
        assertFalse(texts(current().getView()).contains("Cook Corner"));

        // removePrevious on the first screen replaces it: nothing to go back to.
        click(R.id.button_playlists);
        assertShown(PlayListsSearchFragment.class, "List of playlists (Total: ");
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        row(0).performClick();
        assertShown(VideosOfPlaylistFragment.class, "Videos of the playlist (Total: ");
        // An opened playlist is a search screen of another kind: the video search opens.
        type("garlic");
        click(R.id.search_button);
        assertShown(VideosFragment.class, "List of videos (Total: 2)");
        // The video search shows the buttons bar again and hides Play all.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttons_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.button_play_all).getVisibility());
        // removePrevious drops the video search from the back stack; the playlist stays.
        click(R.id.button_channels);
        assertShown(ChannelsFragment.class, "No results");
        // Two entries remain. One back press lands on the opened playlist, with its bar hidden and
        // Play all shown; another lands on the playlist search.
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        assertShown(VideosOfPlaylistFragment.class, "Videos of the playlist (Total: ");
        assertEquals(View.GONE, activity.findViewById(R.id.buttons_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_play_all).getVisibility());
        activity.onBackPressed();
        assertShown(PlayListsSearchFragment.class, "List of playlists (Total: ");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttons_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.button_play_all).getVisibility());
    }

    @Test
    public void tutorialRunsToTheEndThenRepeatsOrCloses() {
        // Only a message row listed: no video, so the tutorial keeps its own art.
        launch();
        type("zzzz");
        click(R.id.search_button);
        assertShown(VideosFragment.class, "No results");
        TutorialActivity tutorial = runTutorial();
        // runTutorial returns a tutorial that has reached its end. Repeat finishes it and starts a
        // fresh TutorialActivity, while Great only finishes it.
        tutorial.findViewById(R.id.btn_repeat).performClick();
        assertTrue(tutorial.isFinishing());
        assertEquals(TutorialActivity.class.getName(),
                shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());

        tutorial = runTutorial();
        tutorial.findViewById(R.id.btn_great).performClick();
        assertTrue(tutorial.isFinishing());
        assertNull(shadowOf(tutorial).getNextStartedActivity());
    }

    private TutorialActivity runTutorial() {
        // Calling create() alone lets the Repeat button be checked as INVISIBLE before the
        // tutorial starts running.
        ActivityController<TutorialActivity> tc = Robolectric.buildActivity(TutorialActivity.class).create();
        TutorialActivity tutorial = tc.get();
        assertEquals(View.INVISIBLE, tutorial.findViewById(R.id.btn_repeat).getVisibility());
        tc.start().resume().visible();
        // Idling ten seconds of looper time runs the tutorial's posted steps to the end, when
        // Repeat and Great show and the fab hides.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.btn_repeat).getVisibility());
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.btn_great).getVisibility());
        assertEquals(View.GONE, tutorial.findViewById(R.id.fab).getVisibility());
        return tutorial;
    }

    private void menu(int id) {
        // clickMenuItem fires the activity's options-menu handler as a tap on that item would.
        shadowOf(activity).clickMenuItem(id);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * This only fills the field; a search still needs a click on search_button or the IME search
     * action.
     */
    private void type(String keyword) {
        ((EditText) activity.findViewById(R.id.search_field)).setText(keyword);
    }

    private void assertStarted(Class<?> screen) {
        // getNextStartedActivity removes the intent it returns. Consecutive checks therefore see
        // launches in order, and an earlier launch never satisfies a later check.
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Waits until the container holds exactly that screen and some visible text contains text. */
    private void assertShown(final Class<? extends Fragment> screen, final String text) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The class must match exactly, so subclasses of screen do not count. The text may
                // be anywhere in the window, not only inside the fragment.
                if (current() == null || current().getClass() != screen) return false;
                for (String t : texts(activity.getWindow().getDecorView())) {
                    if (t.contains(text)) return true;
                }
                return false;
            }
        });
    }

    /** The card of row i in the current screen's list, after a layout pass. */
    private View row(int i) {
        RecyclerView list = (RecyclerView) current().getView().findViewById(R.id.my_recycler_view);
        // The texts call is made for its layout pass, which makes the RecyclerView attach its
        // rows; getChildAt then counts attached rows from the top.
        texts(activity.getWindow().getDecorView());
        return list.getChildAt(i).findViewById(R.id.videoCardView);
    }

    /** Opens row i's popup by its more icon and picks the item. */
    private void popup(int i, int item) {
        row(i).findViewById(R.id.videoIconMore).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        // Idling lets the work posted by the menu action run before the caller inspects the
        // screen.
        ShadowLooper.idleMainLooper();
    }
}

/*
 * Drives MainActivity's search screens against the test server that AppHarness holds as server,
 * checking the header message and row texts that each search, open or channel jump produces. Every
 * step ends in expect, which polls until the header equals the wanted text and then checks that
 * the given texts are among the rows, so the helpers chain without sleeps. The helpers differ only
 * in their trigger: typing a keyword and tapping search, tapping a row's card, or choosing Go to
 * channel from a row's popup. Stopping the server turns later loads into the connection-error
 * message.
 */
package com.fenravio.vidplay;

import android.support.v7.BackAwareVideosFragment;
import android.support.v7.PlayListsOfChannelFragment;
import android.support.v7.VideoListAdapter;
import android.support.v7.VideosOfPlaylistFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;

import com.fenravio.vidplay.floating.NotVisibleActivity;
import com.fenravio.vidplay.model.video.Item;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import signin.SignInClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search jobs from MainActivity against the YouTube Data API stand-in. */
public class SearchJobsTest extends AppHarness {

    @Test
    public void videoSearchListsKeywordsAndLoadsNextPageOnScroll() {
        launch();
        // The first row's duration, view count and publish date come through; the date is
        // formatted with the default DateFormat, so the check follows the host locale.
        search("pasta", "List of videos (Total: 5)",
                "Cooking pasta basics", "3:20", "152,300 views", DateFormat.getDateInstance().format(new Date(1676134800000L)));
        search("garlic", "List of videos (Total: 2)", "Planting garlic in autumn", "Garlic bread in ten minutes");
        // A new search replaces the rows rather than appending to them.
        assertFalse(rows().contains("Cooking pasta basics"));
        search("easy", "List of videos (Total: 32)");
        // Laid out at the window's size only a few rows show; the next page waits for the scroll.
        assertEquals(30, list().getAdapter().getItemCount());
        // Scrolling to the last loaded row is what triggers the next page.
        list().scrollToPosition(29);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list().getAdapter().getItemCount() == 32;
            }
        });
        // Each row shown after the append is the video at its position.
        texts(list());
        // Row views are recycled, so each child is matched through its adapter position, not its
        // child index.
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            assertEquals(VideoListAdapter.videos.get(list().getChildAdapterPosition(row)).getSnippet().getTitle(),
                    ((TextView) row.findViewById(R.id.videoTitle)).getText().toString());
        }
    }

    @Test
    public void videoSearchShowsNoResultAndCheckConnectionRows() {
        launch();
        // Both the header and the single row read No results.
        search("zzzz", "No results", "No results");
        // With the server down, the same two places show the connection message.
        server.stop();
        search("pasta", "Check your internet connection", "Check your internet connection");
    }

    @Test
    public void channelSearchListsChannelsAndOpensTheirPlaylists() {
        launch();
        // The channels button lists four channels before any keyword is typed.
        click(R.id.button_channels, "List of channels (Total: 4)");
        search("pasta", "List of channels (Total: 1)", "Cook Corner");
        search("garden", "List of channels (Total: 1)", "Green Plot Garden");
        assertFalse(rows().contains("Cook Corner"));
        open("Green Plot Garden", "Playlists of the channel (Total: 2)", "Vegetable patch", "Garden DIY");
        assertTrue(current() instanceof PlayListsOfChannelFragment);
    }

    @Test
    public void playlistSearchListsPlaylistsAndOpensTheirVideos() {
        launch();
        click(R.id.button_playlists, "List of playlists (Total: 8)");
        search("pasta", "List of playlists (Total: 1)", "Pasta nights");
        search("garden", "List of playlists (Total: 2)", "Garden DIY", "Things to plant next spring");
        assertFalse(rows().contains("Pasta nights"));
        open("Garden DIY", "Videos of the playlist (Total: 3)",
                "Raised bed from old planks", "27:15", "145,000 views", "Sharpening garden tools");
        assertTrue(current() instanceof VideosOfPlaylistFragment);
        // Back from a row's channel: the playlist's own rows again, and Play all plays them.
        goToChannel("Sharpening garden tools", "Videos of the playlist (Total: 16)", "Garden tour at the end of the season");
        activity.onBackPressed();
        expect("Videos of the playlist (Total: 3)", "Raised bed from old planks", "Sharpening garden tools");
        assertFalse(rows().contains("Garden tour at the end of the season"));
        // Play all takes the playlist's three ids in list order.
        assertEquals(Arrays.asList("gpVid000003", "gpVid000010", "gpVid000011"), playAll());
        // Another playlist that never arrives: Play all plays nothing.
        activity.onBackPressed();
        expect("List of playlists (Total: 2)");
        server.stop();
        // With the server down this playlist never loads.
        open("Things to plant next spring", "Check your internet connection");
        // Play all then starts no activity, so playAll returns null.
        assertEquals(null, playAll());
    }

    @Test
    public void goToChannelListsThatChannelsUploads() {
        launch();
        // Go to channel from a video lists that channel's uploads, 20 of them here.
        goToChannel("Cooking pasta basics", "Videos of the playlist (Total: 20)", "Herb butter two ways", "3:05");
        assertTrue(current() instanceof BackAwareVideosFragment);
        search("garlic", "List of videos (Total: 2)");
        goToChannel("Planting garlic in autumn", "Videos of the playlist (Total: 16)",
                "Garden tour at the end of the season", "52:00");
        // The second jump replaces the first channel's rows.
        assertFalse(rows().contains("Herb butter two ways"));
    }

    @Test
    public void youTubePlaylistsNeedASignedInAccount() {
        launch();
        // Without an account the request is refused, and the list holds only No results.
        menu(R.id.menu_youtube_playlists, "Access forbidden");
        assertEquals(Arrays.asList("No results"), rows());
        signIn("tok-demo-viewer", "Youtube playlists (Total: 2)", "My weeknight dinners", "Things to plant next spring");
        // A row's channel is the account's, which has no uploads: it returns to the playlist.
        open("My weeknight dinners", "Videos of the playlist (Total: 4)", "Creamy tomato pasta");
        goToChannel("Creamy tomato pasta", "Videos of the playlist (Total: 4)", "Tomato soup in twenty minutes");
        // The class is compared exactly, so a BackAwareVideosFragment would fail: the jump found
        // nothing and the playlist stayed.
        assertEquals(VideosOfPlaylistFragment.class, current().getClass());
        activity.onBackPressed();
        // Switching accounts replaces the playlists with the new account's own.
        signIn("tok-second-viewer", "Youtube playlists (Total: 1)", "Favourites");
        assertFalse(rows().contains("My weeknight dinners"));
    }

    @After
    public void signOut() {
        // Signs out after each test so the next one starts with no account.
        SignInClient.account(null);
    }

    private void signIn(String token, String header, String... shown) {
        // The token is set before menu_sign_in, and the YouTube playlists are then opened and
        // awaited.
        SignInClient.account(token);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sign_in));
        menu(R.id.menu_youtube_playlists, header, shown);
    }

    private void menu(int id, String header, String... shown) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        expect(header, shown);
    }

    private void goToChannel(String title, String header, String... shown) {
        // Opens the row's overflow, then calls the popup's listener directly with the Go to
        // channel item.
        row(title).findViewById(R.id.videoIconMore).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_gochannel));
        expect(header, shown);
    }

    private void open(String title, String header, String... shown) {
        row(title).findViewById(R.id.videoCardView).performClick();
        expect(header, shown);
    }

    private void search(String keyword, String header, String... shown) {
        ((EditText) activity.findViewById(R.id.search_field)).setText(keyword);
        click(R.id.search_button, header, shown);
    }

    private void click(int id, String header, String... shown) {
        activity.findViewById(id).performClick();
        expect(header, shown);
    }

    /** Waits for the header, then checks that the list shows the given texts. */
    private void expect(final String header, String... shown) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return message().equals(header);
            }
        });
        // containsAll ignores order and extra rows; the full row list goes into the failure
        // message so a miss shows what was listed.
        if (shown.length > 0) assertTrue(rows().toString(), rows().containsAll(Arrays.asList(shown)));
    }

    /** Taps Play all; the ids the floating player was started with, or null when none started. */
    private List<String> playAll() {
        // Overlay allowed and statics cleared, so the result reflects only this tap.
        ShadowSettings.setCanDrawOverlays(true);
        NotVisibleActivity.instance = null;
        NotVisibleActivity.playlistItems = null;
        activity.findViewById(R.id.button_play_all).performClick();
        // No started activity means no player, and null.
        if (shadowOf(activity).getNextStartedActivity() == null) return null;
        List<String> ids = new ArrayList<>();
        for (Item item : NotVisibleActivity.playlistItems) ids.add(item.getId().getVideoId());
        return ids;
    }

    private RecyclerView list() {
        return (RecyclerView) current().getView().findViewById(R.id.my_recycler_view);
    }

    private List<String> rows() {
        return texts(list());
    }

    private View row(String title) {
        RecyclerView list = list();
        texts(list);
        // Only laid-out children are searched, so the title must be on screen; otherwise the
        // AssertionError names it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(title)) return list.getChildAt(i);
        }
        throw new AssertionError(title + " not listed");
    }
}

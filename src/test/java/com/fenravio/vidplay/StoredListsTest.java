/*
 * Fills favorites, history and user playlists through the same row popup and dialogs a user taps,
 * then checks both the screens and PlaylistStore. fill builds the starting state that every test
 * uses: v0 and v1 are the first two search results, and addTo picks a dialog entry by index,
 * typing a name into the follow-up dialog when one is given. List screens are opened with
 * clickMenuItem and read with screen; deletes go through rowMenu and clearing through
 * confirmClean, and idle runs the posted UI work after each step. The last test checks that the
 * lists survive a recreation and are written to the preference files on disk.
 */
package com.fenravio.vidplay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.CustomPlaylistFragment;
import android.support.v7.PlaylistStore;
import android.support.v7.VideoListAdapter;
import android.support.v7.ListPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.fenravio.vidplay.model.video.Item;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favorites, history and my playlists, filled from the search list as a user does. */
public class StoredListsTest extends AppHarness {
    /**
     * The first two videos of the starting search, set by fill.
     */
    private Item v0, v1;

    @Test
    public void addToPlaylistFillsFavoritesAndPlaylists() {
        fill();
        assertEquals(ids(v0, v1), ids(PlaylistStore.getItems("favorites")));
        // Playlists are listed in the order they were created.
        assertEquals(Arrays.asList("Week", "Later"), PlaylistStore.getPlaylistIds());
        assertEquals(ids(v0, v1), ids(PlaylistStore.getPlaylistItems("Week")));
        // Later received v1 first, so it holds v1 and then v0: items keep the order in which they
        // were added.
        assertEquals(ids(v1, v0), ids(PlaylistStore.getPlaylistItems("Later")));
        // Choice 1 with an empty name is refused, and no third playlist is made.
        addTo(0, 1, "");
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Wrong name of playlist"));
        assertEquals(2, PlaylistStore.getPlaylistIds().size());
    }

    @Test
    public void favoritesListDeleteAndClear() {
        fill();
        // Favorites shows no search header; Back shows the search's own rows and header.
        String header = message();
        List<String> search = screen();
        open(R.id.menu_favorites);
        assertEquals("", message());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(search, screen());
        assertEquals(header, message());
        checkVideoList(R.id.menu_favorites, "favorites", R.string.fav_empty);
    }

    @Test
    public void historyListDeleteAndClear() {
        fill();
        checkVideoList(R.id.menu_history, "history", R.string.history_empty);
    }

    @Test
    public void myPlaylistsOpenRemoveAndClear() {
        fill();
        List<String> shown = open(R.id.menu_my_playlists);
        assertTrue(shown.containsAll(Arrays.asList("Week", "Later")));
        // Tapping a playlist row opens a CustomPlaylistFragment that shows both of its videos.
        row(0).performClick();
        idle();
        assertTrue(current() instanceof CustomPlaylistFragment);
        assertTrue(screen().containsAll(Arrays.asList(v0.getSnippet().getTitle(), v1.getSnippet().getTitle())));
        activity.onBackPressed();
        idle();
        screen();
        // A second tap while the row is going away does nothing.
        row(1).findViewById(R.id.iconX).performClick();
        row(1).findViewById(R.id.iconX).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the removal animation
        assertFalse(screen().contains("Later"));
        assertEquals(Arrays.asList("Week"), PlaylistStore.getPlaylistIds());
        // Clearing removes every playlist, leaving only the empty message, and Week's items go
        // with it.
        confirmClean();
        assertEquals(Arrays.asList(activity.getString(R.string.play_lists_empty)), screen());
        assertTrue(PlaylistStore.getPlaylistIds().isEmpty());
        assertTrue(PlaylistStore.getPlaylistItems("Week").isEmpty());
    }

    @Test
    public void recreatedAppStillShowsLists() throws Exception {
        fill();
        // The recreated activity must show the same lists.
        controller.recreate();
        activity = controller.get();
        assertLists();
        // What a new process finds: the preference files on disk, read back through
        // ListPreferences.
        StringBuilder disk = new StringBuilder();
        // Every file under shared_prefs is read raw, so the check does not depend on which file
        // holds the lists.
        for (File file : new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs").listFiles()) {
            disk.append(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        }
        assertTrue(disk.toString().contains(v1.getId().getVideoId()) && disk.toString().contains("Later"));
        // ListPreferences is set up again from the application and the app launched fresh, which
        // reads the lists back as a new process would.
        ListPreferences.init(RuntimeEnvironment.getApplication(), Context.MODE_PRIVATE);
        launch();
        assertLists();
    }

    private void assertLists() {
        String t0 = v0.getSnippet().getTitle();
        assertTrue(open(R.id.menu_favorites).contains(t0));
        assertTrue(open(R.id.menu_history).contains(t0));
        assertTrue(open(R.id.menu_my_playlists).contains("Later"));
    }

    /** Two favorites, two history entries and the playlists Week [v0, v1], Later [v1, v0]. */
    private void fill() {
        launch();
        v0 = VideoListAdapter.videos.get(0);
        v1 = VideoListAdapter.videos.get(1);
        // Choice 0 is favorites, 1 makes a new playlist from the typed name, and from 2 on come
        // the existing playlists in creation order, so 2 is Week and 3 is Later: Week ends as v0,
        // v1 and Later as v1, v0.
        addTo(0, 0, null);
        addTo(1, 0, null);
        addTo(0, 1, "Week");
        assertTrue(texts(activity.getWindow().getDecorView()).contains("List Week created and video saved"));
        addTo(1, 2, null);
        addTo(1, 1, "Later");
        addTo(0, 3, null);
        // As the floating player records each video it loads.
        PlaylistStore.addItem(v0, "history");
        PlaylistStore.addItem(v1, "history");
    }

    /** Picks entry choice of the add-to-playlist dialog for row; a name fills the new-playlist dialog. */
    private void addTo(int row, int choice, String name) {
        screen();
        rowMenu(row, R.id.action_add_to_playlist);
        // clickOnItem picks the dialog's list entry by index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        idle();
        if (name != null) {
            // After a choice of 1, the name dialog is the latest one shown.
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.et_playlist)).setText(name);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
    }

    private void checkVideoList(int menu, String key, int empty) {
        String t0 = v0.getSnippet().getTitle(), t1 = v1.getSnippet().getTitle();
        assertTrue(open(menu).containsAll(Arrays.asList(t0, t1)));
        // Deleting row 0 removes v0 from the screen and from the store alike.
        rowMenu(0, R.id.action_delete);
        List<String> shown = screen();
        assertFalse(shown.contains(t0));
        assertTrue(shown.contains(t1));
        assertEquals(ids(v1), ids(PlaylistStore.getItems(key)));
        // The last one deleted: the empty message takes its row.
        rowMenu(0, R.id.action_delete);
        assertEquals(Arrays.asList(activity.getString(empty)), screen());
        assertTrue(PlaylistStore.getItems(key).isEmpty());
        // Adding one item back makes the list non-empty, so the clear step below is really tested.
        PlaylistStore.addItem(v0, key);
        confirmClean();
        assertTrue(screen().contains(activity.getString(empty)));
        assertTrue(PlaylistStore.getItems(key).isEmpty());
    }

    private void confirmClean() {
        // Clean asks for confirmation, and the positive button does the clearing.
        shadowOf(activity).clickMenuItem(R.id.action_clean);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void rowMenu(int row, int item) {
        row(row).findViewById(R.id.videoIconMore).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the wanted item.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    private List<String> open(int menu) {
        shadowOf(activity).clickMenuItem(menu);
        idle();
        return screen();
    }

    private List<String> screen() {
        return texts(current().getView());
    }

    private View row(int i) {
        // Child index, so valid only for laid-out rows; null past the last one.
        return ((RecyclerView) current().getView().findViewById(R.id.my_recycler_view)).getChildAt(i);
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private static List<String> ids(Item... items) {
        // Delegates to the list overload, so both forms give ids in argument order.
        return ids(new ArrayList<>(Arrays.asList(items)));
    }

    private static List<String> ids(List<Item> items) {
        List<String> ids = new ArrayList<>();
        for (Item item : items) ids.add(item.getId().getVideoId());
        return ids;
    }
}

/*
 * Exercises PlaylistStore's static methods directly, with no AppHarness or server. The store keeps
 * named playlists as item lists plus an ordered id index, beside the plain lists that addItem
 * fills. The video helper builds a bare Item holding only an Id.
 */
package android.support.v7;

import com.fenravio.vidplay.model.video.Id;
import com.fenravio.vidplay.model.video.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The index of named playlists that PlaylistStore keeps beside their item lists. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistStoreTest {

    @Test
    public void firstAdditionRegistersOnceAndRemoveDropsListAndIndexEntry() {
        // addPlaylistItem returns true only when the name gets its first item. The duplicate "a"
        // is still stored, which gives Week two items.
        assertTrue(PlaylistStore.addPlaylistItem("Week", video("a")));
        assertFalse(PlaylistStore.addPlaylistItem("Week", video("a")));
        assertTrue(PlaylistStore.addPlaylistItem("Later", video("b")));
        // The index keeps names in the order they were first added.
        assertEquals(Arrays.asList("Week", "Later"), PlaylistStore.getPlaylistIds());
        assertEquals(2, PlaylistStore.getPlaylistItems("Week").size());

        PlaylistStore.removePlaylist("Week");
        assertEquals(Collections.singletonList("Later"), PlaylistStore.getPlaylistIds());
        assertTrue(PlaylistStore.getPlaylistItems("Week").isEmpty());
        // Items emptied under the index: the next addition is a first one again, not a second entry.
        PlaylistStore.clearPlaylist("playlistsLater");
        // clearPlaylist takes the stored key, "playlists" plus the name, rather than the bare
        // name. Afterwards the index still lists Later exactly once.
        assertTrue(PlaylistStore.addPlaylistItem("Later", video("c")));
        assertEquals(Collections.singletonList("Later"), PlaylistStore.getPlaylistIds());
    }

    @Test
    public void clearAllLeavesBareLists() {
        PlaylistStore.addItem(video("a"), "favorites");
        PlaylistStore.addItem(video("b"), "history");
        PlaylistStore.addPlaylistItem("Week", video("c"));
        PlaylistStore.addPlaylistItem("favorites", video("d"));

        // clearAll empties the index and every named playlist, including one named favorites. It
        // leaves the lists filled by addItem intact.
        PlaylistStore.clearAll();
        assertTrue(PlaylistStore.getPlaylistIds().isEmpty());
        assertTrue(PlaylistStore.getPlaylistItems("Week").isEmpty());
        assertTrue(PlaylistStore.getPlaylistItems("favorites").isEmpty());
        assertEquals("a", PlaylistStore.getItems("favorites").get(0).getId().getVideoId());
        assertEquals(1, PlaylistStore.getItems("history").size());
    }

    private static Item video(String id) {
        Item item = new Item();
        item.setId(new Id());
        item.getId().setVideoId(id);
        return item;
    }
}

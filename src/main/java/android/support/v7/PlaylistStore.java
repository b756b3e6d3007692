/*
 * Keeps lists of video items on top of ListPreferences. Each Item is turned into a Gson JSON
 * string when written and parsed back when read. Every operation reads the whole list, changes it
 * in memory and writes it all back, and nothing is cached between calls. Named playlists link two
 * keys: addPlaylistItem writes the item list and, on the first item, adds the id to the index,
 * while removePlaylist and clearAll delete both.
 */
package android.support.v7;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.fenravio.vidplay.model.video.Item;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Stores lists of Gson item JSON in ListPreferences under three key forms. The bare playlistId holds one list.
 * "playlists" + playlistId holds a named playlist's items. "playlists" holds the index of named
 * playlist ids.
 */
public class PlaylistStore {
    @NonNull
    private static ArrayList<Item> jsonToItems(ArrayList<String> items) {
        Gson gson = new Gson();
        ArrayList<Item> itemList = new ArrayList<>();
        for (String item : items) {
            itemList.add(gson.fromJson(item, Item.class));
        }
        return itemList;
    }

    @NonNull
    private static ArrayList<String> itemsToJson(ArrayList<Item> items) {
        Gson gson = new Gson();
        ArrayList<String> list = new ArrayList<>();
        for (Item item : items) {
            list.add(gson.toJson(item));
        }
        return list;
    }

    /**
     * Appends to the bare-key list without checking for duplicates, so an item added twice is
     * stored twice.
     */
    public static void addItem(Item item, String playlistId) {
        ArrayList<String> list = ListPreferences.getList(playlistId);
        Gson gson = new Gson();
        list.add(gson.toJson(item));
        ListPreferences.saveList(playlistId, list);
    }

    public static ArrayList<Item> getItems(String playlistId) {
        // Gives an empty list when the key was never written, because getList returns a new empty
        // list in that case.
        return jsonToItems(ListPreferences.getList(playlistId));
    }

    /**
     * Removes only the first item with the given video id. The list is saved back even when
     * nothing matched.
     */
    public static void removeItem(String playlistId, String videoId) {
        ArrayList<Item> items = jsonToItems(ListPreferences.getList(playlistId));
        ListIterator<Item> iterator = items.listIterator();
        while (iterator.hasNext()) {
            Item item = iterator.next();
            // Every item checked before the match needs a non-null id and video id, or this line
            // throws NullPointerException.
            if (item.getId().getVideoId().equals(videoId)) {
                iterator.remove();
                break;
            }
        }
        // Saving re-serializes every remaining item, so the stored JSON is replaced by Gson's
        // output for the parsed items.
        saveItems(items, playlistId);
    }

    private static void saveItems(ArrayList<Item> items, String playlistId) {
        ListPreferences.saveList(playlistId, itemsToJson(items));
    }

    /**
     * This method is to clear a certain playlist.
     */
    public static void clearPlaylist(String playlistId) {
        // Deletes only the bare-key list. A named playlist stored under "playlists" + id, and its
        // entry in the index, are left in place.
        ListPreferences.remove(playlistId);
    }

    /**
     * Returns true only when the playlist had no items before this call. That first addition also
     * records the id in the index. Duplicate items are kept.
     */
    public static boolean addPlaylistItem(String playlistId, Item item) {
        // For example, playlistId "abc" keeps its items under "playlistsabc", apart from any list
        // stored under the bare key "abc".
        String key = "playlists" + playlistId;
        ArrayList<String> list = ListPreferences.getList(key);
        Gson gson = new Gson();
        String json = gson.toJson(item);
        // The size is checked before the add, so an empty stored list counts the same as a missing
        // key.
        boolean isFirstAddition = list.size() == 0;
        list.add(json);
        ListPreferences.saveList(key, list);
        if (isFirstAddition) {
            // The index is updated only after the items have been saved.
            registerPlaylist(playlistId);
        }
        return isFirstAddition;
    }

    /**
     * Adds the id to the index at most once.
     */
    private static void registerPlaylist(String playlistId) {
        ArrayList<String> list = ListPreferences.getList("playlists");
        boolean hasPlaylist = false;
        for (String s : list) {
            if (playlistId.equals(s)) {
                hasPlaylist = true;
            }
        }
        // The index is written only when the id is new, so an id already listed causes no write.
        if (!hasPlaylist) {
            list.add(playlistId);
            ListPreferences.saveList("playlists", list);
        }
    }

    public static ArrayList<String> getPlaylistIds() {
        return ListPreferences.getList("playlists");
    }

    public static ArrayList<Item> getPlaylistItems(String playlistId) {
        return jsonToItems(ListPreferences.getList("playlists" + playlistId));
    }

    /**
     * Drops the first matching id from the index and deletes that playlist's item list.
     */
    public static void removePlaylist(String playlistId) {
        ArrayList<String> ids = ListPreferences.getList("playlists");
        ListIterator<String> iterator = ids.listIterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(playlistId)) {
                iterator.remove();
                break;
            }
        }
        // The index is saved even when the id was not in it, and the item list below is deleted
        // either way.
        ListPreferences.saveList("playlists", ids);
        // For example, removing "abc" deletes the key "playlistsabc".
        ListPreferences.remove("playlists" + playlistId);
    }

    /**
     * Removes every indexed playlist's items, then the index itself. Lists stored under a bare
     * playlistId are left untouched.
     */
    public static void clearAll() {
        // The index is read once before the loop starts. Removing keys inside the loop does not
        // change the list being looped over, because getList returns a separate copy.
        for (String playlistId : ListPreferences.getList("playlists")) {
            ListPreferences.remove("playlists" + playlistId);
        }
        // The index is removed last, so if the loop stops partway the index still names the
        // playlists that remain.
        ListPreferences.remove("playlists");
    }
}

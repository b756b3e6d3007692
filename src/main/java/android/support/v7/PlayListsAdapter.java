/*
 * Connects playlist search results to the shared snippet list. SnippetListAdapter takes each row's
 * content from snippetOf and reports taps to onItemClicked, which passes the playlist id on to the
 * host activity.
 */
package android.support.v7;

import android.app.Activity;

import com.fenravio.vidplay.model.playlist.Item;
import com.fenravio.vidplay.model.video.Snippet;

import java.util.ArrayList;

/**
 * Playlist search results; a tap hands the playlist id to the activity.
 */
public class PlayListsAdapter extends SnippetListAdapter<Item> {
    private final OnPlaylistClickListener listener;

    public interface OnPlaylistClickListener {
        void onPlaylistClicked(String playlistId);
    }

    /** The activity must implement OnPlaylistClickListener, or the cast throws ClassCastException. */
    public PlayListsAdapter(ArrayList<Item> list, Activity activity) {
        super(list, activity);
        listener = (OnPlaylistClickListener) activity;
    }

    @Override
    Snippet snippetOf(Item item) {
        return item.getSnippet();
    }

    @Override
    void onItemClicked(Item item) {
        // The playlist id is nested in the item's id object, so a tap reads item.getId() first and
        // then getPlaylistId().
        listener.onPlaylistClicked(item.getId().getPlaylistId());
    }
}

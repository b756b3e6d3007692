/*
 * Lists the videos of a locally stored playlist under searchType 5 with the filter bar hidden.
 * reloadList reads the playlist named by customPlaylistName straight from PlaylistStore, then
 * shows the empty state or a fresh VideoListAdapter and sets the screen title with the item count.
 * onResultsReceived handles Videos results page by page, as the other search lists do.
 */
package android.support.v7;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenravio.vidplay.R;
import com.fenravio.vidplay.model.SearchResult;
import com.fenravio.vidplay.model.SearchVideoHelper;
import com.fenravio.vidplay.model.video.Item;
import com.fenravio.vidplay.model.video.Videos;

import java.util.ArrayList;

/**
 * Lists videos read from PlaylistStore, with customPlaylistName used as the playlist key.
 */
public class CustomPlaylistFragment extends SearchFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchType = 5;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        spinnersBar.setVisibility(View.GONE);
    }

    @Override
    void onResultsReceived(SearchResult result) {
        super.onResultsReceived(result);

        // Only Videos results are accepted; any other SearchResult fails this cast.
        ArrayList<com.fenravio.vidplay.model.video.Item> list = ((Videos) result).getItems();
        if (page == 1) {
            adapter = new VideoListAdapter(list, getActivity());
            recyclerView.setAdapter(adapter);
        } else {
            ((VideoListAdapter)adapter).addVideos(list);
        }

        Logger.log("Search type: TYPE_CUSTOM_PLAYLIST");
        setHeaderTitle(getString(R.string.videos_of_playlist), "" + result.totalResults);
    }

    @Override
    public void reloadList() {
        Logger.log("loaderShowList() - mKeyword: " + keyword + " or channelId: " + channelId + "  or playlistId: " + playlistId);

        // A first page starts in state 0 before anything is read, even when no name is set and the
        // method returns early.
        if (page == 1) {
            showState(0);
        }
        // Nothing is loaded without customPlaylistName. It is cleared at the end, so each value set
        // loads only once.
        if (customPlaylistName == null) {
            return;
        }


        isLoaderRunning = true;

        Logger.log("showCustomPlaylist - page: " + page);
        ArrayList<Item> resultList = PlaylistStore.getPlaylistItems(customPlaylistName);

        // Only page 1 builds the list, so later pages change nothing on screen. An empty playlist
        // shows state 1 instead of an adapter.
        if (page == 1) {
            if (resultList.size() < 1) {
                showState(1);
            } else {
                SearchVideoHelper.deleteAction = 0;
                adapter = new VideoListAdapter(resultList, getActivity());
                recyclerView.setAdapter(adapter);

                adapter.notifyDataSetChanged();
                // For a playlist named favorites with 3 items, the title joins
                // videos_of_playlist2, favorites, total, 3 and a closing parenthesis.
                callbacks.setTitle(getString(R.string.videos_of_playlist2) + customPlaylistName + getString(R.string.total) + resultList.size() + ")");
            }
        }
        customPlaylistName = null;
    }
	
}

/*
 * Shows the videos of one playlist under searchType 3 with the filter bar hidden. Before the view
 * is built, it reports the list as opened and clears the shared PlaylistVideoAdapter.videos. Each
 * page of VideosOfPlayList results then creates or extends a PlaylistVideoAdapter and updates the
 * header total.
 */
package android.support.v7;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenravio.vidplay.R;
import com.fenravio.vidplay.model.SearchResult;
import com.fenravio.vidplay.model.videosofplaylist.VideosOfPlayList;

import java.util.ArrayList;

public class VideosOfPlaylistFragment extends SearchFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchType = 3;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // callbacks must already be set when the view is created, or this call throws
        // NullPointerException.
        callbacks.onListOpened();
        // Play all acts on this playlist only: nothing until its first page is attached.
        PlaylistVideoAdapter.videos = null;

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        spinnersBar.setVisibility(View.GONE);
    }

    @Override
    void onResultsReceived(SearchResult result) {
        super.onResultsReceived(result);

        // A result of any other type fails this cast.
        ArrayList<com.fenravio.vidplay.model.videosofplaylist.Item> list = ((VideosOfPlayList) result).getItems();
        // Page 1 replaces any earlier adapter; later pages append to it and log result.length next
        // to the running total.
        if (page == 1) {
            adapter = new PlaylistVideoAdapter(list, getActivity());
            recyclerView.setAdapter(adapter);
            Logger.log("First page. Total: " + adapter.getItemCount());
        } else {
            ((PlaylistVideoAdapter) adapter).addVideos(list);
            Logger.log("Added: " + result.length + "  Total: " + adapter.getItemCount() + "   Page: " + page);
        }

        Logger.log("Search type: TYPE_VIDEOS_OF_PLAYLIST");
        setHeaderTitle(getString(R.string.videos_of_playlist), "" + result.totalResults);
    }

}

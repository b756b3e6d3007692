/*
 * Shows video results from two kinds of answer: a search answer (Videos) is used as is, and a
 * playlist's items are converted by Converter into the same video Item type, so one
 * VideoListAdapter shows both. onCreate fixes searchType after SearchFragment.onCreate, and
 * onCreateView tells the host it is ready. Each page that SearchFragment delivers reaches
 * onResultsReceived, which either builds a new adapter or extends the current one according to
 * page.
 */
package android.support.v7;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenravio.vidplay.R;
import com.fenravio.vidplay.model.Converter;
import com.fenravio.vidplay.model.SearchResult;
import com.fenravio.vidplay.model.video.Item;
import com.fenravio.vidplay.model.video.Videos;
import com.fenravio.vidplay.model.videosofplaylist.VideosOfPlayList;

import java.util.ArrayList;

/**
 * Video list. searchType 0 is the only type for which the publish and duration filters reach the
 * loader.
 */
public class VideosFragment extends SearchFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MainActivity.search treats any searchType below 3 as a keyword search that it can
        // restart in place with the new text.
        searchType = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host is told before the view exists. callbacks is already set, because onAttach runs
        // earlier.
        callbacks.onReady();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    void onResultsReceived(SearchResult results) {
        super.onResultsReceived(results);
        ArrayList<Item> items;

        // Any result that is not Videos must be VideosOfPlayList, or the cast throws
        // ClassCastException.
        if (results instanceof Videos)
            items = ((Videos) results).getItems();
        else { // is VideosOfPlaylist response
            items = Converter.convertPlayListItemsToRegularItems(((VideosOfPlayList) results).getItems());
        }

        // Page 1 replaces the adapter, dropping any message row. Later pages append to the
        // existing VideoListAdapter.
        if (page == 1) {
            // The converted or received list is handed straight to the adapter, which then grows
            // it on later pages.
            adapter = new VideoListAdapter(items, getActivity());
            recyclerView.setAdapter(adapter);
            Logger.log("First page. Total: " + adapter.getItemCount());
        } else {
            ((VideoListAdapter) adapter).addVideos(items);
            Logger.log("Added: " + results.length + "  Total: " + adapter.getItemCount()
                    + "   Page: " + page);
        }
        Logger.log("Search type: TYPE_VIDEO");

        // The count comes from results.totalResults, not from the adapter, so it can be larger
        // than the number of rows loaded so far.
        setHeaderTitle(getString(R.string.list_of_videos), results.totalResults + "");
    }
}

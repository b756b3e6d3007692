/*
 * Shows playlist search results under searchType 2 with the publish and duration filters hidden.
 * Each PlayLists page becomes a new or extended PlayListsAdapter, and the header shows the total
 * count.
 */
package android.support.v7;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenravio.vidplay.R;
import com.fenravio.vidplay.model.SearchResult;
import com.fenravio.vidplay.model.playlist.PlayLists;

import java.util.ArrayList;

/**
 * Search results for searching a list of playlists
 */
public class PlayListsSearchFragment extends SearchFragment {

    @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchType = 2;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        publishSpinner.setVisibility(View.GONE);
        durationSpinner.setVisibility(View.GONE);
    }

    @Override
    void onResultsReceived(SearchResult result) {
        super.onResultsReceived(result);

        // Any result that is not PlayLists fails this cast.
        ArrayList<com.fenravio.vidplay.model.playlist.Item> list = ((PlayLists) result).getItems();
        // Page 1 replaces the adapter and its items; later pages append, so two pages of 50 items,
        // for example, give a total of 100.
        if (page == 1) {
            adapter = new PlayListsAdapter(list, getActivity());
            recyclerView.setAdapter(adapter);
            Logger.log("First page. Total: " + adapter.getItemCount());
        } else {
            ((PlayListsAdapter) adapter).addItems(list);
            Logger.log("Added: " + result.length + "  Total: " + adapter.getItemCount() + "   Page: " + page);
        }

        Logger.log("Search type: TYPE_PLAYLIST");
        setHeaderTitle(getString(R.string.list_of_playlists), "" + result.totalResults);
    }

}
